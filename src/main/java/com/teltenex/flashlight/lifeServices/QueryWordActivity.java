package com.teltenex.flashlight.lifeServices;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.teltenex.flashlight.R;

import java.net.URLEncoder;

import org.json.JSONObject;

import app.common.StringUtils;

/**
 * 汉字查询: a Chinese character's reading, radical, strokes and meaning. The query goes to the data base with the empty URL, like the other life services; the
 * answer's "result" fills the fields, an answer without one shows the empty state.
 */
public class QueryWordActivity extends LifeQueryActivity {
    EditText editQuery;
    TextView tv_pinyin;
    TextView tv_bushou;
    TextView tv_bihua;
    TextView tv_explain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpQueryViews(R.layout.life_query_word_layout, R.id.query_bt);
        editQuery = (EditText) findViewById(R.id.et_word);
        tv_pinyin = (TextView) findViewById(R.id.tv_pinyin);
        tv_bushou = (TextView) findViewById(R.id.tv_bushou);
        tv_bihua = (TextView) findViewById(R.id.tv_bihua);
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        setResultVisible(false);
    }

    @Override
    protected void query() {
        final String query = editQuery.getText().toString().trim();
        if (StringUtils.isBlank(query)) {
            toast("查询内容不能为空");
            return;
        }
        request("key=YOUR_API_KEY&word=" + URLEncoder.encode(query), false);
    }

    @Override
    protected void clearResult() {
        tv_pinyin.setText("");
        tv_bushou.setText("");
        tv_bihua.setText("");
        tv_explain.setText("");
    }

    @Override
    protected void showResult(JSONObject answer) throws Exception {
        JSONObject resultObj = new JSONObject(answer.getString("result"));
        tv_pinyin.setText(resultObj.optString("pinyin"));
        tv_bushou.setText(resultObj.optString("bushou"));
        tv_bihua.setText(resultObj.optString("bihua"));
        tv_explain.setText(resultObj.optString("jijie"));
        setResultVisible(true);
    }
}
