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
 * Password recovery, step 1: the phone of the account. "Next" has the server send an SMS code to
 * it and moves on to the code step (view 7).
 */
public class FindPwdByMobileView extends LinearLayout implements View.OnClickListener {

    private AccountView container;
    private boolean fromChangePsw;
    private boolean supportOversea;
    private EditText phoneEdit;
    private LoadingDialog loadingDialog;

    public FindPwdByMobileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        phoneEdit = (EditText) findViewById(R.id.findpwd_by_mobile_text);
        findViewById(R.id.findpwd_by_mobile_next).setOnClickListener(this);
    }

    public void initContainer(AccountView container, boolean fromChangePsw) {
        this.container = container;
        this.fromChangePsw = fromChangePsw;
    }

    public void setSupportOversea(boolean supportOversea) {
        this.supportOversea = supportOversea;
    }

    public void setPhone(String phone) {
        phoneEdit.setText(phone);
    }

    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    public void onShow() {
        CountryDataSource.requestFocus(phoneEdit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.findpwd_by_mobile_next) {
            return;
        }
        final String phone = getPhone();
        if (!CountryDataSource.isPhoneValid(getContext(), phone,
                CountryDataSource.getCurrentCountry(getContext()).getCode())) {
            return;
        }
        loadingDialog = CountryDataSource.showLoading(getContext(), 5);
        new AccountManager(getContext()).sendSmsCode(phone, new ActionCallback() {
            @Override
            public void onSuccess() {
                releaseDialogs();
                container.setCountryIndex(7);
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
