package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.account.AccountManager;
import app.account.AccountView;
import app.callback.ActionCallback;
import app.common.CountryDataSource;
import com.teltenex.flashlight.R;

/**
 * Password recovery, step 2: the SMS code sent to the phone of step 1. "Next" has the server check
 * it and moves on to the new password (view 8); the button beside the code sends another one.
 */
public class FindPwdByMobileCaptchaView extends LinearLayout implements View.OnClickListener,
        VerifyCodeView.OnCodeFinishListener {

    private AccountView container;
    private VerifyCodeView codeView;
    private Button resendButton;
    private String smsCode;
    private LoadingDialog loadingDialog;

    public FindPwdByMobileCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        codeView = (VerifyCodeView) findViewById(R.id.findpwd_by_mobile_captcha_text);
        codeView.setOnCodeFinishListener(this);
        resendButton = (Button) findViewById(R.id.findpwd_by_mobile_captcha_click);
        resendButton.setOnClickListener(this);
        findViewById(R.id.findpwd_by_mobile_captcha_next).setOnClickListener(this);
    }

    public void setContainer(AccountView container) {
        this.container = container;
    }

    public String getSmsCode() {
        return smsCode;
    }

    private String getPhone() {
        return ((FindPwdByMobileView) container.getBackButton()).getPhone();
    }

    @Override
    public void onClick(View v) {
        AccountManager accountManager = new AccountManager(getContext());
        if (v.getId() == R.id.findpwd_by_mobile_captcha_click) {
            accountManager.sendSmsCode(getPhone(), new ActionCallback() {
                @Override
                public void onSuccess() {
                    CountryDataSource.startCountdown(getContext(), resendButton);
                }

                @Override
                public void onFailure() {
                }
            });
        } else if (v.getId() == R.id.findpwd_by_mobile_captcha_next) {
            if (!CountryDataSource.checkCodeValid(getContext(), smsCode)) {
                return;
            }
            loadingDialog = CountryDataSource.showLoadingDialog(getContext(), 0);
            accountManager.verifySmsCode(getContext(), getPhone(), smsCode, new ActionCallback() {
                @Override
                public void onSuccess() {
                    releaseDialogs();
                    container.setCountryIndex(8);
                }

                @Override
                public void onFailure() {
                    releaseDialogs();
                }
            });
        }
    }

    @Override
    public void onCodeChanged(View view, String code) {
        smsCode = code;
    }

    @Override
    public void onCodeFinished(View view, String code) {
        smsCode = code;
    }

    public void releaseDialogs() {
        CountryDataSource.dismissDialog(loadingDialog);
    }
}
