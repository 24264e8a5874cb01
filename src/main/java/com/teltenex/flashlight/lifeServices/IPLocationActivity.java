package com.teltenex.flashlight.lifeServices;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.teltenex.flashlight.R;

import org.json.JSONObject;

import app.common.StringUtils;

/**
 * IP地址查询: where an IP address is. The query goes to the data base with the empty URL, like the other life services; the
 * answer's "result" fills the fields, an answer without one shows the empty state.
 */
public class IPLocationActivity extends LifeQueryActivity {
    EditText editQuery;
    TextView tv_area;
    TextView tv_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpQueryViews(R.layout.life_ip_location_layout, R.id.query_bt);
        editQuery = (EditText) findViewById(R.id.et_ip);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_location = (TextView) findViewById(R.id.tv_location);
        setResultVisible(false);
    }

    @Override
    protected void query() {
        final String query = editQuery.getText().toString().trim();
        if (StringUtils.isBlank(query)) {
            toast("IP地址不能为空");
            return;
        }
        request("key=YOUR_API_KEY&ip=" + query, false);
    }

    @Override
    protected void clearResult() {
        tv_area.setText("");
        tv_location.setText("");
    }

    @Override
    protected void showResult(JSONObject answer) throws Exception {
        JSONObject resultObj = new JSONObject(answer.getString("result"));
        tv_area.setText(resultObj.optString("area"));
        tv_location.setText(resultObj.optString("location"));
        setResultVisible(true);
    }
}
