package com.teltenex.flashlight.lifeServices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.DreamListAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.StringUtils;
import app.common.ToastUtils;

/**
 * 周公解梦: the interpretations of a dream's key word, asked of the data base with the empty URL
 * like the other life services; a tap opens one in DreamDetailsActivity.
 */
public class CrazyDreamActivity extends LifeQueryActivity {
    EditText etDream;
    ListView dreamLv;
    List<FortuneInfo> dreams = new ArrayList<>();
    DreamListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpQueryViews(R.layout.life_layout_crazy_dream, R.id.btn_oneiromancy);
        etDream = (EditText) findViewById(R.id.et_dream);
        dreamLv = (ListView) findViewById(R.id.dream_lv);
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
    protected void query() {
        String word = etDream.getText().toString().trim();
        if (StringUtils.isBlank(word)) {
            ToastUtils.showToast(this, "查询不能为空");
            return;
        }
        request("key=YOUR_API_KEY&q=" + URLEncoder.encode(word), false);
    }

    @Override
    protected void showAnswer(String data) {
        dreams.clear();
        super.showAnswer(data);
    }

    @Override
    protected void showResult(JSONObject answer) throws Exception {
        JSONArray array = answer.getJSONArray("result");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            FortuneInfo dream = new FortuneInfo();
            dream.setDetail(item.optString("title"));
            dream.setTip(item.optString("des"));
            dreams.add(dream);
        }
        showDreams();
    }

    @Override
    protected void showEmpty() {
        showDreams();
    }

    /** The dreams read so far; none: the empty state and its message. */
    private void showDreams() {
        adapter.notifyDataSetChanged();
        setResultVisible(!dreams.isEmpty());
        if (dreams.isEmpty()) {
            ToastUtils.showToast(this, "没有查询到该字段的相关信息");
        }
    }
}
