/*
 * Binds a phone number to the signed-in account in two steps. sendSmsCode checks the typed number
 * against the current country and requests a code; the requesting flag blocks repeat requests
 * until a callback or a dismissal of its loading dialog clears it. The VerifyCodeView reports
 * every change into smsCode. submitBind runs from the confirm button or the Enter key on the code
 * view: it checks the number and code again and sends them with the access token and device
 * parameters. A successful bind finishes the activity.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountManager;
import app.common.CountryDataSource;
import app.common.DeviceIdHelper;
import app.common.NetworkUtils;

import com.teltenex.accounts.view.LoadingDialog;
import com.teltenex.accounts.view.VerifyCodeView;

import com.teltenex.flashlight.R;

import app.callback.ActionCallback;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends Activity implements View.OnClickListener, VerifyCodeView.OnCodeFinishListener {

    LinearLayout phoneLayout;
    EditText phoneInput;

    String phoneNumber;
    private VerifyCodeView codeInput;
    private Button sendCodeButton;
    String smsCode;

    private LoadingDialog sendCodeDialog;
    /**
     * True only while an SMS request is pending. It is reset in both callbacks and when the dialog
     * is dismissed, so a user who closes the dialog can ask again even before the first request
     * answers.
     */
    private boolean requesting;
    private boolean pendingFlag;

    /**
     * Both callbacks store the code, so smsCode holds whatever has been typed so far, complete or
     * not; checkSmsCode in submitBind decides whether it is acceptable.
     */
    @Override
    public void onCodeChanged(View view, String code) {
        smsCode = code;
    }

    @Override
    public void onCodeFinished(View view, String code) {
        smsCode = code;
    }

    /**
     * Attached to the send-code dialog so that closing it by hand also clears requesting, instead
     * of waiting for the request's own callback.
     */
    private final LoadingDialog.DismissListener dialogDismissListener = new LoadingDialog.DismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            BindPhoneActivity.this.requesting = false;
        }
    };

    private final void closeSendDialog() {
        CountryDataSource.closeDialog(this, sendCodeDialog);
    }

    public final void dismissBindDialog() {
        CountryDataSource.dismissDialog(sendCodeDialog);
    }

    private final void showPrompt(int image, int type, String content) {
        CountryDataSource.showMessage(this, 4, image, type, content);
    }

    /**
     * The keyboard is hidden before the requesting check, so even a blocked tap closes it. An
     * invalid number returns without setting requesting, so the user can correct it and tap again.
     */
    public final void sendSmsCode() {
        CountryDataSource.hideSoftInput(this, phoneInput);
        if (requesting) {
            return;
        }

        phoneNumber = phoneInput.getText().toString();
        boolean isValid = CountryDataSource.checkPhoneNumber(this, phoneNumber,
                CountryDataSource.getCurrentCountry(this).getCode());
        if (!isValid) {
            return;
        }

        requesting = true;
        sendCodeDialog = CountryDataSource.showLoadingDialog(this, 5);
        sendCodeDialog.setDismissListener(dialogDismissListener);

        new AccountManager(this).sendSmsCode(phoneNumber,
                new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // Only on success does the code view get focus and the send button start
                        // its countdown; on failure just the flag and the dialog are reset.
                        BindPhoneActivity.this.requesting = false;
                        closeSendDialog();
                        CountryDataSource.focusInput(BindPhoneActivity.this, codeInput);
                        CountryDataSource.startCountdown(BindPhoneActivity.this, sendCodeButton);
                    }

                    @Override
                    public void onFailure() {
                        BindPhoneActivity.this.requesting = false;
                        closeSendDialog();
                    }
                });
    }

    /**
     * Enter is consumed for both its down and up events, so the view does no default handling of
     * it, but submitBind runs only on the up event, once per press. Other keys return false and
     * reach the view as usual.
     */
    private final TextView.OnKeyListener enterKeyListener = new TextView.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    submitBind();
                }
                return true;
            }
            return false;
        }
    };

    private LoadingDialog bindDialog;

    private void submitBind() {
        CountryDataSource.hideSoftInput(this, codeInput);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // The number is read again here, so a number edited after the code was sent is the one
        // checked and bound.
        phoneNumber = phoneInput.getText().toString();
        // Both checks must pass; the code check is skipped when the number is already rejected,
        // because || stops at the first true operand.
        if (!CountryDataSource.checkPhoneNumber(this, phoneNumber, CountryDataSource.getCurrentCountry(this).getCode())
                || !CountryDataSource.checkSmsCode(this, smsCode)) {
            return;
        }

        bindDialog = CountryDataSource.showLoadingDialog(this, 14);

        AccountManager accountApi = new AccountManager(this);
        String token = accountApi.getCurrentAccount().getAccessToken();
        String deviceParams = DeviceIdHelper.getQueryParams(this);
        // oldMobile and oldSmsCode are sent empty, and deviceParams is appended exactly as
        // DeviceIdHelper returns it.
        String params = "access_token=" + token
                + "&oldMobile=&oldSmsCode=&mobile=" + phoneNumber
                + "&smsCode=" + smsCode + deviceParams;

        accountApi.bindPhone(phoneNumber, params,
                new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        CountryDataSource.dismissDialog(bindDialog);
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        CountryDataSource.dismissDialog(bindDialog);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.findpwd_by_mobile_next) {
            submitBind();
        } else if (id == R.id.findpwd_by_mobile_captcha_click) {
            sendSmsCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.account_bind_phone_layout);
        setResult(RESULT_CANCELED);
        initViews();
    }

    private void setupTopBar() {
        ((TextView) findViewById(R.id.accounts_top_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        ((TextView) findViewById(R.id.accounts_top_title))
                .setText(getString(R.string.cellphone));
    }

    private void initViews() {
        phoneLayout = (LinearLayout) findViewById(R.id.accounts_findpwd_step1_layout);
        Button nextBtn = (Button) phoneLayout.findViewById(R.id.findpwd_by_mobile_next);
        nextBtn.setText(getText(R.string.alert_dialog_ok));
        nextBtn.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.findpwd_by_mobile_text);
        findViewById(R.id.findpwd_by_other_button).setOnClickListener(this);
        // A touch on the phone row focuses the input and shows the keyboard; returning false lets
        // the touch go on to the row's normal handling.
        phoneLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                CountryDataSource.focusView(phoneInput);
                CountryDataSource.showSoftInput(BindPhoneActivity.this, phoneInput);
                return false;
            }
        });

        codeInput = (VerifyCodeView) findViewById(R.id.findpwd_by_mobile_captcha_text);
        codeInput.setOnKeyListener(enterKeyListener);
        codeInput.setOnCodeFinishListener(this);
        sendCodeButton = (Button) findViewById(R.id.findpwd_by_mobile_captcha_click);
        sendCodeButton.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.accounts_reg_down_sms_captcha_layout))
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        CountryDataSource.focusView(codeInput);
                        CountryDataSource.showSoftInput(BindPhoneActivity.this, codeInput);
                        return false;
                    }
                });
        setupTopBar();
    }
}
