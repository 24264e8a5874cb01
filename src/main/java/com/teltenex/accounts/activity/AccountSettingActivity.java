/*
 * Shows the advanced settings page, whose one action opens the account logout page in
 * WebViewActivity. For that request, a random 16-character key encrypts the access token and
 * device parameters through AesCipher, RsaUtils encrypts the key itself, and both go into the
 * query string as key and paramd. The web page is started for a result under REQUEST_LOGOUT. Only
 * when it comes back with RESULT_LOGOUT does this activity return RESULT_OK to its own caller and
 * finish.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.account.ApiUrls;
import app.common.AesCipher;
import app.common.DeviceIdHelper;
import app.common.RandomUtils;
import app.common.RsaUtils;

import com.teltenex.flashlight.R;

/**
 * 账号设置 / 高级设置页
 */
public class AccountSettingActivity extends Activity implements View.OnClickListener {

    /**
     * RESULT_LOGOUT is 2, so it differs from the platform's RESULT_OK (-1) and RESULT_CANCELED
     * (0). A plain back press from the web page therefore leaves this page open.
     */
    public static final int REQUEST_LOGOUT = 1;
    public static final int RESULT_LOGOUT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting_layout);
        setupViews();
    }

    private void setupViews() {
        ((RelativeLayout) findViewById(R.id.logout_aggrement_layout)).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_left_button)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        ((TextView) findViewById(R.id.title_text_button)).setText("\u9ad8\u7ea7\u8bbe\u7f6e");
    }

    private String buildParams(String encKey, String encParam) {
        // 拼接请求参数：key=xxx&paramd=yyy
        return "key=" + encKey + "&paramd=" + encParam;
    }

    private void openLogoutPage() {
        // 获取当前登录账号，拼接加密参数，打开注销页面
        AccountManager apiClient = new AccountManager(this);
        AccountInfo accountInfo = apiClient.getCurrentAccount();

        String accessToken = accountInfo.getAccessToken();
        String deviceParams = DeviceIdHelper.getQueryParams(this);
        // The key is drawn on each call and is sent only in its RsaUtils-encrypted form, next to
        // the payload it encrypted.
        String randomKey = RandomUtils.randomAlphanumeric(16);

        String payload = "access_token=" + accessToken + deviceParams;
        String encPayload = AesCipher.encrypt(payload, randomKey);
        String encKey = RsaUtils.encrypt(randomKey);

        String fullParams = buildParams(encKey, encPayload);
        String targetUrl = ApiUrls.memberLogoutPageUrl + "?" + fullParams;

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.urlKey, targetUrl);
        intent.putExtra(WebViewActivity.titleKey, "\u8d26\u53f7\u6ce8\u9500");
        startActivityForResult(intent, REQUEST_LOGOUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code, including a cancel, just reaches the superclass, and
        // this page stays open.
        if (requestCode == REQUEST_LOGOUT && resultCode == RESULT_LOGOUT) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.logout_aggrement_layout) {
            openLogoutPage();
        }
    }
}
