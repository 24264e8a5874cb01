/*
 * Shows the passed life services in a four-column grid under header rows. A recent section comes
 * first, built from saved history ids, followed by one section per type name in the order the
 * caller gave. onCreate reads the service list and the type list from the intent, then calls
 * loadItems once. loadItems parses the history, builds the flat displayItems list with header
 * markers, and wires the grid and the click handler. The recent id list is written back when the
 * user leaves with the on-screen back button or the back key.
 */
package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.LifeServicesTitleAdapter;

import app.common.StringUtils;
import app.model.LifeApp;
import app.util.LifeServiceNavigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import history.HistoryStore;

public class MoreLifeActivity extends Activity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    LifeServicesTitleAdapter adapter;//服务列表Adapter

    /**
     * Replaced in onCreate by the intent extra before loadItems reads it.
     */
    List<LifeApp> lifeServiceItems = new ArrayList<>();
    /**
     * The adapter and the span lookup both index this flat list. Header rows are LifeApp entries
     * whose app type is title_type.
     */
    List<LifeApp> displayItems = new ArrayList<>();
    List<LifeApp> sectionItems = new ArrayList<>();//每个类型中的生活服务
    /**
     * Passed to the navigator on every click. Its toString form is what gets saved, and that
     * bracketed comma format is what loadItems parses back.
     */
    ArrayList<String> lifeIds = new ArrayList<>();//最近使用的生活服务Id集合
    HistoryStore historyStore;
    List<String> typeList = new ArrayList<>();

    private void loadItems() {
        displayItems.clear();
        historyStore = new HistoryStore(this);
        if (!StringUtils.isBlank(historyStore.getLifeHistory())) {
            // The stored value has List.toString form, such as [a, b, c]. Stripping the brackets,
            // splitting on commas and trimming gives a, b and c.
            String[] split = historyStore.getLifeHistory().replace("[", "").replace("]", "").split(",");
            for (int i = 0; i < split.length; i++) {
                lifeIds.add(split[i].trim());
            }
            Log.d("zxr", "lifeIds==" + lifeIds);
        }

        if (lifeIds != null && lifeIds.size() > 0) {
            //最近使用标题
            LifeApp titleItem = new LifeApp();
            titleItem.setName("最近使用");
            titleItem.setAppType("title_type");
            displayItems.add(titleItem);
            //最近使用集合
            List<LifeApp> lifeAppItem = new ArrayList<>();
            // Ids with no matching service are skipped, and each id takes only its first match.
            for (int i = 0; i < lifeIds.size(); i++) {
                for (int j = 0; j < lifeServiceItems.size(); j++) {
                    LifeApp lifeApp = lifeServiceItems.get(j);
                    if (lifeApp.getId().equals(lifeIds.get(i))) {
                        lifeAppItem.add(lifeApp);
                        break;
                    }
                }
            }
            //反转
            Collections.reverse(lifeAppItem);
            // After the reversal the last stored id comes first, so keeping the first 8 keeps the
            // 8 newest. With 10 ids a to j, the row shows j down to c.
            List<LifeApp> recentItems;
            if (lifeAppItem.size() > 8) {
                recentItems = lifeAppItem.subList(0, 8);
            } else {
                recentItems = lifeAppItem;
            }
            displayItems.addAll(recentItems);
        }

        if (lifeServiceItems != null && lifeServiceItems.size() > 0) {
            // A type with no matching services gets no header. A service whose type is not in
            // typeList appears only in the recent section.
            for (int k = 0; k < typeList.size(); k++) {
                // The scratch list can be reused for each type because addAll copies its elements
                // into displayItems.
                sectionItems.clear();
                for (int l = 0; l < lifeServiceItems.size(); l++) {
                    LifeApp lifeApp = lifeServiceItems.get(l);
                    if (typeList.get(k).equals(lifeApp.getAppType())) {
                        sectionItems.add(lifeApp);
                    }
                }
                if (sectionItems.size() > 0) {
                    LifeApp typeItem = new LifeApp();
                    typeItem.setName(typeList.get(k));
                    typeItem.setAppType("title_type");
                    displayItems.add(typeItem);
                    displayItems.addAll(sectionItems);
                }
            }

        }
        adapter = new LifeServicesTitleAdapter(MoreLifeActivity.this, displayItems);
        // Four spans per row. The lookup below makes each header span all four, so every section
        // starts on a new row.
        final GridLayoutManager manager = new GridLayoutManager(MoreLifeActivity.this, 4, LinearLayoutManager.VERTICAL, false);
        // getAppType is called on each item, so every item needs a non-null app type.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 标题占满一行，其他项占一列
                if (!((displayItems.get(position)).getAppType().equals("title_type"))) {
                    return 1;//占一列
                } else {
                    return 4;//标题占满一行
                }
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        adapter.setListener(new LifeServicesTitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, LifeApp lifeApp) {
                // Returns early when the app or its id is null.
                if (lifeApp == null || lifeIds == null || lifeApp.getId() == null) {
                    return;
                }
                LifeServiceNavigator.launchLifeService(MoreLifeActivity.this, lifeApp, lifeIds, lifeServiceItems, typeList);

            }
        });
    }

    /**
     * Writes only a non-empty list, so an empty one never overwrites the stored history.
     * historyStore is created in loadItems, so this must run after it.
     */
    private void saveLifeIds() {
        if (lifeIds != null && lifeIds.size() > 0) {
            historyStore.saveLifeHistory(lifeIds.toString());

        }

    }

    @OnClick({R.id.back_bt})
    public void onClick(View view) {
        if (view.getId() == R.id.back_bt) {
            saveLifeIds();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_more_layout);
        // Binding must come before loadItems, which uses mRecyclerView.
        ButterKnife.bind(this);
        lifeServiceItems = (List<LifeApp>) getIntent().getSerializableExtra("lifeServicesItems");
        // The typeList extra must be present, because toString is called on it below.
        typeList = (List<String>) getIntent().getSerializableExtra("typeList");
        Log.d("zxr", "typeList===" + typeList.toString());
        loadItems();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key after saving history, the same path as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveLifeIds();//点击系统返回键，保存历史记录
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
