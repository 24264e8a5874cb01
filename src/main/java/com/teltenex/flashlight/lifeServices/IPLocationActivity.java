package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.flashlight.R;

import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.account.HttpTask;
import app.common.NetworkUtils;
import app.common.StringUtils;
import app.util.ProgressDialogs;

/**
 * IP地址查询: where an IP address is. The query goes to the data base with the empty URL, like the other life services; the
 * answer's "result" fills the fields, an answer without one shows the empty state.
 */
public class IPLocationActivity extends Activity implements View.OnClickListener {
    TextView tvTitle;
    EditText editQuery;
    TextView tv_area;
    TextView tv_location;
    LinearLayout linearData;
    LinearLayout linearImgNull;
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_ip_location_layout);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        editQuery = (EditText) findViewById(R.id.et_ip);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_location = (TextView) findViewById(R.id.tv_location);
        linearData = (LinearLayout) findViewById(R.id.linear_data);
        linearImgNull = (LinearLayout) findViewById(R.id.linear_img_null);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.query_bt).setOnClickListener(this);
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        setResultVisible(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.query_bt:
                query();
                break;
        }
    }

    private void query() {
        final String query = editQuery.getText().toString().trim();
        if (StringUtils.isBlank(query)) {
            Toast.makeText(this, "IP地址不能为空", Toast.LENGTH_LONG).show();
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
        tv_area.setText("");
        tv_location.setText("");
        new HttpTask(this, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                try {
                    if (!StringUtils.isBlank(result)) {
                        JSONObject object = new JSONObject(result);
                        if (object.has("result") && !StringUtils.isBlank(object.getString("result"))) {
                            JSONObject resultObj = new JSONObject(object.getString("result"));
                            tv_area.setText(resultObj.optString("area"));
                            tv_location.setText(resultObj.optString("location"));
                            setResultVisible(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setResultVisible(false);
                Toast.makeText(IPLocationActivity.this, "查询内容为空", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                setResultVisible(false);
                Toast.makeText(IPLocationActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), "", "key=YOUR_API_KEY&ip=" + query);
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
