package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.AccountManager;
import app.account.AccountView;
import app.callback.ActionCallback;
import app.common.CountryDataSource;
import com.teltenex.flashlight.R;

/**
 * The first step of the phone registration: phone number, password and an optional invite code.
 * "Next" has the server send an SMS code to the phone and moves on to the code step (view 4),
 * which then registers with all three.
 */
public class RegisterDownSmsView extends LinearLayout implements View.OnClickListener {

    private AccountView container;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText inviteEdit;
    private TextView countryText;
    private LoadingDialog loadingDialog;
    private boolean sending;
    private boolean supportOversea;

    public RegisterDownSmsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        phoneEdit = (EditText) findViewById(R.id.register_down_sms_phone);
        passwordEdit = (EditText) findViewById(R.id.register_down_sms_password);
        inviteEdit = (EditText) findViewById(R.id.register_down_sms_invite);
        countryText = (TextView) findViewById(R.id.register_down_sms_country);
        findViewById(R.id.register_down_sms_click).setOnClickListener(this);
        resetCountrySelector();
    }

    public void setContainer(AccountView container) {
        this.container = container;
    }

    public void setSupportOversea(boolean supportOversea) {
        this.supportOversea = supportOversea;
        countryText.setVisibility(supportOversea ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_down_sms_click) {
            sendCode();
        }
    }

    private void sendCode() {
        CountryDataSource.hideKeyboard(getContext(), phoneEdit);
        if (sending) {
            return;
        }
        final String phone = getPhone();
        final String password = getPsw();
        if (!CountryDataSource.isPhoneValid(getContext(), phone, getCountryCode())
                || !CountryDataSource.isPasswordValid(getContext(), password)) {
            return;
        }
        sending = true;
        loadingDialog = CountryDataSource.showLoading(getContext(), 4);
        new AccountManager(getContext()).sendSmsCode(phone, new ActionCallback() {
            @Override
            public void onSuccess() {
                sending = false;
                dismissLoadingDialog();
                RegisterDownSmsCaptchaView captchaView = (RegisterDownSmsCaptchaView) container.getCloseButton();
                captchaView.setPhoneNumber(phone);
                captchaView.setPassword(password);
                captchaView.setInviteCode(getInviteCode());
                container.setCountryIndex(4);
            }

            @Override
            public void onFailure() {
                sending = false;
                dismissLoadingDialog();
            }
        });
    }

    public String getCountryCode() {
        return CountryDataSource.getCurrentCountry(getContext()).getCode();
    }

    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    public String getPsw() {
        return passwordEdit.getText().toString();
    }

    public String getInviteCode() {
        return inviteEdit.getText().toString().trim();
    }

    public void clearInputs() {
        phoneEdit.setText("");
        passwordEdit.setText("");
        inviteEdit.setText("");
    }

    public void resetCountrySelector() {
        countryText.setText(CountryDataSource.getCurrentCountry(getContext()).getCode());
    }

    public void dismissLoadingDialog() {
        CountryDataSource.dismissDialog(loadingDialog);
    }

    public void releaseDialogs() {
        dismissLoadingDialog();
    }
}
