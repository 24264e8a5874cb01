package com.teltenex.flashlight.lifeServices;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.HistoryAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.Measurement;

/**
 * 历史上的今天: the events of today's month and day in past years, asked of the data base with the
 * empty URL like the other life services.
 */
public class TodayHistoryActivity extends LifeQueryActivity {
    RecyclerView mRecyclerView;
    HistoryAdapter adapter;
    List<Measurement> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_today_history_layout);
        showTitle((TextView) findViewById(R.id.tv_title));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        resultView = mRecyclerView;
        emptyView = findViewById(R.id.no_data_layout);
        findViewById(R.id.back_bt).setOnClickListener(this);
        adapter = new HistoryAdapter(this, events);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        query();
    }

    @Override
    protected void query() {
        Calendar today = Calendar.getInstance();
        if (!request("key=YOUR_API_KEY&month=" + (today.get(Calendar.MONTH) + 1) + "&day=" + today.get(Calendar.DAY_OF_MONTH), false)) {
            setResultVisible(false);
        }
    }

    @Override
    protected void showResult(JSONObject answer) throws Exception {
        events.clear();
        JSONArray array = answer.getJSONArray("result");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Measurement event = new Measurement();
            event.setUnit(item.optString("title"));
            event.setValue(item.optString("date"));
            events.add(event);
        }
        adapter.notifyDataSetChanged();
        setResultVisible(!events.isEmpty());
    }

    /** An answer without events is told as a failure. */
    @Override
    protected void showEmpty() {
        setResultVisible(false);
        toast(failureMessage());
    }
}
