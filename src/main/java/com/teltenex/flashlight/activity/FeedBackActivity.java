package com.teltenex.flashlight.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.teltenex.flashlight.R;

import app.account.HttpTask;
import app.common.DeviceIdHelper;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.event.AppConstants;

/**
 * Feedback screen (settings and the help button of the web page open it): the text and an optional
 * contact are sent to the vendor's feedback address.
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        contentEdit = findViewById(R.id.feedback_content);
        contactEdit = findViewById(R.id.feedback_contact);
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.feedback_submit:
                String content = contentEdit.getText().toString().trim();
                if (StringUtils.isBlank(content)) {
                    ToastUtils.showResourceToast(this, R.string.feedback_empty);
                    return;
                }
                String params = "aidx=7&content=" + Uri.encode(content)
                        + "&contact=" + Uri.encode(contactEdit.getText().toString().trim())
                        + DeviceIdHelper.getQueryParams(this);
                v.setEnabled(false);
                new HttpTask(this, new HttpTask.HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        ToastUtils.showResourceToast(FeedBackActivity.this, R.string.feedback_thanks);
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        v.setEnabled(true);
                        ToastUtils.showResourceToast(FeedBackActivity.this, R.string.feedback_fail);
                    }
                }).execute(AppConstants.getFeedbackUrl(), params);
                break;
        }
    }
}
