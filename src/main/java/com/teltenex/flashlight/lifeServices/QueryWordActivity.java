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

import java.net.URLEncoder;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.account.HttpTask;
import app.common.NetworkUtils;
import app.common.StringUtils;
import app.util.ProgressDialogs;

/**
 * 汉字查询: a Chinese character's reading, radical, strokes and meaning. The query goes to the data base with the empty URL, like the other life services; the
 * answer's "result" fills the fields, an answer without one shows the empty state.
 */
public class QueryWordActivity extends Activity implements View.OnClickListener {
    TextView tvTitle;
    EditText editQuery;
    TextView tv_pinyin;
    TextView tv_bushou;
    TextView tv_bihua;
    TextView tv_explain;
    LinearLayout linearData;
    LinearLayout linearImgNull;
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_query_word_layout);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        editQuery = (EditText) findViewById(R.id.et_word);
        tv_pinyin = (TextView) findViewById(R.id.tv_pinyin);
        tv_bushou = (TextView) findViewById(R.id.tv_bushou);
        tv_bihua = (TextView) findViewById(R.id.tv_bihua);
        tv_explain = (TextView) findViewById(R.id.tv_explain);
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
            Toast.makeText(this, "查询内容不能为空", Toast.LENGTH_LONG).show();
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
        tv_pinyin.setText("");
        tv_bushou.setText("");
        tv_bihua.setText("");
        tv_explain.setText("");
        new HttpTask(this, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                try {
                    if (!StringUtils.isBlank(result)) {
                        JSONObject object = new JSONObject(result);
                        if (object.has("result") && !StringUtils.isBlank(object.getString("result"))) {
                            JSONObject resultObj = new JSONObject(object.getString("result"));
                            tv_pinyin.setText(resultObj.optString("pinyin"));
                            tv_bushou.setText(resultObj.optString("bushou"));
                            tv_bihua.setText(resultObj.optString("bihua"));
                            tv_explain.setText(resultObj.optString("jijie"));
                            setResultVisible(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setResultVisible(false);
                Toast.makeText(QueryWordActivity.this, "查询内容为空", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                setResultVisible(false);
                Toast.makeText(QueryWordActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), "", "key=YOUR_API_KEY&word=" + URLEncoder.encode(query));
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
