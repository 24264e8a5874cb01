package com.teltenex.flashlight.lifeServices;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.teltenex.flashlight.R;

import org.json.JSONObject;

import app.common.StringUtils;

/**
 * QQ号码测吉凶: the luck of a QQ number. The query goes to the data base with the empty URL, like the other life services; the
 * answer's "result" fills the fields, an answer without one shows the empty state.
 */
public class QueryQQActivity extends LifeQueryActivity {
    EditText editQuery;
    TextView tv_conclusion;
    TextView tv_analysis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpQueryViews(R.layout.life_query_qq_layout, R.id.query_bt);
        editQuery = (EditText) findViewById(R.id.et_qq);
        tv_conclusion = (TextView) findViewById(R.id.tv_conclusion);
        tv_analysis = (TextView) findViewById(R.id.tv_analysis);
        setResultVisible(false);
    }

    @Override
    protected void query() {
        final String query = editQuery.getText().toString().trim();
        if (StringUtils.isBlank(query)) {
            toast("QQ号码不能为空");
            return;
        }
        request("key=YOUR_API_KEY&qq=" + query, false);
    }

    @Override
    protected void clearResult() {
        tv_conclusion.setText("");
        tv_analysis.setText("");
    }

    @Override
    protected void showResult(JSONObject answer) throws Exception {
        JSONObject resultObj = new JSONObject(answer.getString("result"));
        tv_conclusion.setText(resultObj.optString("conclusion"));
        tv_analysis.setText(resultObj.optString("analysis"));
        setResultVisible(true);
    }
}
