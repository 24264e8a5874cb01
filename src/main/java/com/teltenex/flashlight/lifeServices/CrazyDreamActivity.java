package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.DreamListAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.HttpTask;
import app.common.NetworkUtils;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.util.ProgressDialogs;

/**
 * 周公解梦: the interpretations of a dream's key word, asked of the data base with the empty URL
 * like the other life services; a tap opens one in DreamDetailsActivity.
 */
public class CrazyDreamActivity extends Activity implements View.OnClickListener {
    TextView tvTitle;
    EditText etDream;
    ListView dreamLv;
    LinearLayout linearData;
    LinearLayout linearImgNull;
    List<FortuneInfo> dreams = new ArrayList<>();
    DreamListAdapter adapter;
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_crazy_dream);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etDream = (EditText) findViewById(R.id.et_dream);
        dreamLv = (ListView) findViewById(R.id.dream_lv);
        linearData = (LinearLayout) findViewById(R.id.linear_data);
        linearImgNull = (LinearLayout) findViewById(R.id.linear_img_null);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_oneiromancy).setOnClickListener(this);
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        adapter = new DreamListAdapter(dreams, this);
        dreamLv.setAdapter(adapter);
        dreamLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                startActivity(new Intent(CrazyDreamActivity.this, DreamDetailsActivity.class).putExtra("newDream", dreams.get(i)));
            }
        });
        setResultVisible(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_oneiromancy:
                queryDream();
                break;
        }
    }

    private void queryDream() {
        String word = etDream.getText().toString().trim();
        if (StringUtils.isBlank(word)) {
            ToastUtils.showToast(this, "查询不能为空");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogs.createProgressDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        new HttpTask(this, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                dreams.clear();
                try {
                    if (!StringUtils.isBlank(result)) {
                        JSONObject object = new JSONObject(result);
                        if (object.has("result") && !StringUtils.isBlank(object.getString("result"))) {
                            JSONArray array = object.getJSONArray("result");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                FortuneInfo dream = new FortuneInfo();
                                dream.setDetail(item.optString("title"));
                                dream.setTip(item.optString("des"));
                                dreams.add(dream);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                setResultVisible(!dreams.isEmpty());
                if (dreams.isEmpty()) {
                    ToastUtils.showToast(CrazyDreamActivity.this, "没有查询到该字段的相关信息");
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                setResultVisible(false);
                Toast.makeText(CrazyDreamActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), "", "key=YOUR_API_KEY&q=" + URLEncoder.encode(word));
    }

    private void setResultVisible(boolean visible) {
        linearData.setVisibility(visible ? View.VISIBLE : View.GONE);
        linearImgNull.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
