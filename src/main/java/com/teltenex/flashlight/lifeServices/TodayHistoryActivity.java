package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.HistoryAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.HttpTask;
import app.common.NetworkUtils;
import app.common.StringUtils;
import app.model.Measurement;
import app.util.ProgressDialogs;

/**
 * 历史上的今天: the events of today's month and day in past years, asked of the data base with the
 * empty URL like the other life services.
 */
public class TodayHistoryActivity extends Activity implements View.OnClickListener {
    TextView tvTitle;
    RecyclerView mRecyclerView;
    RelativeLayout noDataLayout;
    HistoryAdapter adapter;
    List<Measurement> events = new ArrayList<>();
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_today_history_layout);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        findViewById(R.id.back_bt).setOnClickListener(this);
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        adapter = new HistoryAdapter(this, events);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        loadEvents();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_bt) {
            finish();
        }
    }

    private void loadEvents() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showEmptyState(true);
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogs.createProgressDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Calendar today = Calendar.getInstance();
        new HttpTask(this, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                try {
                    if (!StringUtils.isBlank(result)) {
                        JSONObject object = new JSONObject(result);
                        if (object.has("result") && !StringUtils.isBlank(object.getString("result"))) {
                            events.clear();
                            JSONArray array = object.getJSONArray("result");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                Measurement event = new Measurement();
                                event.setUnit(item.optString("title"));
                                event.setValue(item.optString("date"));
                                events.add(event);
                            }
                            adapter.notifyDataSetChanged();
                            showEmptyState(events.isEmpty());
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showEmptyState(true);
                Toast.makeText(TodayHistoryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                showEmptyState(true);
                Toast.makeText(TodayHistoryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), "",
                "key=YOUR_API_KEY&month=" + (today.get(Calendar.MONTH) + 1) + "&day=" + today.get(Calendar.DAY_OF_MONTH));
    }

    private void showEmptyState(boolean empty) {
        noDataLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
