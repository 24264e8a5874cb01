package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.account.AccountManager;
import app.account.AccountView;
import app.callback.ActionCallback;
import app.common.CountryDataSource;
import com.teltenex.flashlight.R;

/**
 * Password recovery, step 3: the new password, saved with the phone and code of the steps before.
 * Then back to the login form, or, when the recovery came from the change-password screen, the
 * login screen closes.
 */
public class FindPwdByMobileSavePwdView extends LinearLayout implements View.OnClickListener {

    private AccountView container;
    private boolean fromChangePsw;
    private EditText passwordEdit;
    private LoadingDialog loadingDialog;

    public FindPwdByMobileSavePwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        passwordEdit = (EditText) findViewById(R.id.findpwd_by_mobile_savepwd_text);
        findViewById(R.id.findpwd_by_mobile_savepwd_click).setOnClickListener(this);
    }

    public void initContainer(AccountView container, boolean fromChangePsw) {
        this.container = container;
        this.fromChangePsw = fromChangePsw;
    }

    @Override
    public void onClick(View v) {
        String password = passwordEdit.getText().toString();
        if (!CountryDataSource.isPasswordValid(getContext(), password)) {
            return;
        }
        String phone = ((FindPwdByMobileView) container.getBackButton()).getPhone();
        String smsCode = ((FindPwdByMobileCaptchaView) container.getFormView()).getSmsCode();
        loadingDialog = CountryDataSource.showLoadingDialog(getContext(), 0);
        new AccountManager(getContext()).savePassword(phone, smsCode, password, new ActionCallback() {
            @Override
            public void onSuccess() {
                releaseDialogs();
                if (fromChangePsw) {
                    container.finishWithAnimation();
                } else {
                    container.setCountryIndex(0);
                }
            }

            @Override
            public void onFailure() {
                releaseDialogs();
            }
        });
    }

    public void releaseDialogs() {
        CountryDataSource.dismissDialog(loadingDialog);
    }
}
