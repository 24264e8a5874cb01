package com.teltenex.flashlight.lifeServices;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.teltenex.flashlight.R;

import java.net.URLEncoder;

import org.json.JSONObject;

import app.common.StringUtils;

/**
 * 字体转换: a text in simplified or traditional characters. The query goes to the data base with the empty URL, like the other life services; the
 * answer's "result" fills the fields, an answer without one shows the empty state.
 */
public class FontSwitchActivity extends LifeQueryActivity {
    EditText editQuery;
    CheckBox traditional;
    TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpQueryViews(R.layout.life_font_switch_layout, R.id.query_bt);
        editQuery = (EditText) findViewById(R.id.et_text);
        traditional = (CheckBox) findViewById(R.id.cb_traditional);
        tv_result = (TextView) findViewById(R.id.tv_result);
        setResultVisible(false);
    }

    @Override
    protected void query() {
        final String query = editQuery.getText().toString().trim();
        if (StringUtils.isBlank(query)) {
            toast("转换内容不能为空");
            return;
        }
        request("key=YOUR_API_KEY&text=" + URLEncoder.encode(query) + "&type=" + (traditional.isChecked() ? "2" : "1"), false);
    }

    @Override
    protected void clearResult() {
        tv_result.setText("");
    }

    @Override
    protected void showResult(JSONObject answer) throws Exception {
        JSONObject resultObj = new JSONObject(answer.getString("result"));
        tv_result.setText(resultObj.optString("result"));
        setResultVisible(true);
    }
}
