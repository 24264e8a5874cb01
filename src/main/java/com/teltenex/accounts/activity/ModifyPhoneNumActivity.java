/*
 * Changes the account's phone number in two steps tracked by isOldPhoneStep. In the first step the
 * old number from the "phone_num" extra is shown, a code is sent to it and checked by
 * verifySmsCode, and switchToNewPhoneStep then swaps the layouts. In the second step the user
 * types a new number, requests a code for it, and submitNewPhone sends both numbers and both codes
 * to bindPhone. The VerifyCodeView callbacks store the typed code in the old or new field
 * according to the current step. A two-minute countdown locks the send button after each
 * successful send. onCreate must run initViews before initData, because initData writes to
 * oldPhoneText.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.view.CustomDialog;
import com.teltenex.accounts.view.LoadingDialog;
import com.teltenex.accounts.view.VerifyCodeView;

import app.account.AccountManager;
import app.callback.ActionCallback;
import app.common.CountryDataSource;
import app.common.DeviceIdHelper;
import app.common.NetworkUtils;
import app.common.StringUtils;
import com.teltenex.flashlight.R;

public class ModifyPhoneNumActivity extends Activity implements View.OnClickListener, VerifyCodeView.OnCodeFinishListener {


    /**
     * Created in initData and started only after the server confirms a code was sent.
     */
    private PhoneCodeCountDownTimer countDownTimer;
    private String oldPhone;
    /**
     * Set when the send button is tapped, before the phone is validated, and read by confirmExit
     * to decide whether to ask before leaving.
     */
    private boolean codeSent = false;
    private LinearLayout newPhoneLayout;
    private LinearLayout oldPhoneLayout;
    private TextView oldPhoneText;
    private Button sendCodeButton;
    private EditText newPhoneEdit;
    private VerifyCodeView codeView;
    private Button okButton;
    private LoadingDialog progressDialog;
    String oldMobile;
    String oldSmsCode;
    String newMobile;
    String newSmsCode;
    /**
     * Routes code callbacks and button taps to the old-phone or new-phone logic; it flips to false
     * only in switchToNewPhoneStep.
     */
    boolean isOldPhoneStep = true;

    AccountManager accountApi;

    /**
     * Asks for confirmation only after a code was requested; OK finishes the activity, and the
     * negative button just closes the dialog.
     */
    private void confirmExit() {
        if (codeSent) {
            new CustomDialog.Builder(this)
                    .setTitle(getString(R.string.hint))
                    .setMessage("您确定要放弃更换手机号吗？")
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            })
                    .setNegativeButton("取消", null)
                    .create().show();
        } else {
            finish();
        }
    }

    private void sendSmsCode(String phone) {

        String countryCode = CountryDataSource.getCurrentCountry(this).getCode();
        // The number is validated again here, so an invalid one sends nothing.
        if (!CountryDataSource.checkPhoneValid(this, phone, countryCode)) {
            return;
        }
        accountApi.sendSmsCode(phone, new ActionCallback() {
            @Override
            public void onSuccess() {
                // The countdown starts only on success; a failed send leaves the button usable for
                // another try.
                if (countDownTimer != null) {
                    countDownTimer.start();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void initData() {
        accountApi = new AccountManager(this);
        // 2 * 60 * 1000 = 120000 ms with one tick per second, so the button counts down from about
        // 119 seconds.
        countDownTimer = new PhoneCodeCountDownTimer(2 * 60 * 1000, 1000);
        Intent intent = getIntent();
        if (intent != null) {
            oldPhone = intent.getStringExtra("phone_num");
        }
        if (!StringUtils.isBlank(oldPhone)) {
            // Removes a "+86" prefix and trims, so "+86 12345" is shown as "12345"; this displayed
            // text later becomes oldMobile.
            if (oldPhone.contains("+86")) {
                oldPhone = oldPhone.replace("+86", "").trim();
            }
            oldPhoneText.setText(oldPhone);
        }
    }

    private void initTitle() {
        TextView backTitle = (TextView) findViewById(R.id.accounts_top_back);
        backTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.accounts_top_title);
        title.setText(getString(R.string.phone_change));
    }

    private void initViews() {
        newPhoneLayout = (LinearLayout) findViewById(R.id.new_phone_layout);
        oldPhoneLayout = (LinearLayout) findViewById(R.id.old_phone_layout);
        oldPhoneText = (TextView) findViewById(R.id.old_phone_num);
        newPhoneEdit = (EditText) findViewById(R.id.new_phone);
        // Enables the send button only while the new-phone field is non-empty.
        newPhoneEdit.addTextChangedListener(phoneTextWatcher);
        codeView = (VerifyCodeView) findViewById(R.id.verification_code);
        codeView.setOnCodeFinishListener(this);
        sendCodeButton = (Button) findViewById(R.id.verification_btn);
        sendCodeButton.setOnClickListener(this);
        okButton = (Button) findViewById(R.id.modify_phone_ok_btn);
        okButton.setOnClickListener(this);
        okButton.setText("下一步");
        // The screen starts on the old-phone step, so only the old-number layout is visible.
        newPhoneLayout.setVisibility(View.GONE);
        oldPhoneLayout.setVisibility(View.VISIBLE);
    }

    TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit to the new-phone field, including one made during a countdown, sets the
            // enabled state here; onTick disables the button again on its next tick.
            if (s.toString().length() > 0) {
                sendCodeButton.setEnabled(true);
            } else {
                sendCodeButton.setEnabled(false);
            }

        }

    };

    private void submitNewPhone() {

        newMobile = newPhoneEdit.getText().toString();

        // Only the new code is checked here; the old code was verified by the server in the first
        // step.
        if (!CountryDataSource.checkCodeValid(this, newSmsCode)) {
            return;
        }
        progressDialog = CountryDataSource.showLoadingDialogWithMessage(this, "", "正在修改手机号...");
        progressDialog.show();

        String accessToken = accountApi.getCurrentAccount().getAccessToken();
        // Form-style body carrying both numbers and both codes, followed by the parameters from
        // DeviceIdHelper.
        String body =
                "access_token=" + accessToken
                        + "&oldMobile=" + oldMobile
                        + "&oldSmsCode=" + oldSmsCode
                        + "&mobile=" + newMobile
                        + "&smsCode=" + newSmsCode
                        + DeviceIdHelper.getQueryParams(this);
        accountApi.bindPhone(newMobile, body, new ActionCallback() {
            @Override
            public void onSuccess() {
                // On success the activity finishes without setting a result; on failure the dialog
                // closes and the user stays on the new-phone step.
                progressDialog.cancel();
                finish();
            }

            @Override
            public void onFailure() {
                progressDialog.cancel();
            }
        });
    }

    private void switchToNewPhoneStep() {
        // cancel() does not call onFinish, so it is called directly to re-enable and relabel the
        // send button at once for the new number.
        countDownTimer.cancel();
        countDownTimer.onFinish();
        newPhoneLayout.setVisibility(View.VISIBLE);
        oldPhoneLayout.setVisibility(View.GONE);
        isOldPhoneStep = false;
        // Clears the old code so the field starts empty; later callbacks then fill newSmsCode
        // because isOldPhoneStep is false.
        codeView.clearCode();
        okButton.setText("确定");
    }

    /**
     * Fires on each change, so the stored code tracks partial input as well as the finished code.
     */
    @Override
    public void onCodeChanged(View view, String code) {
        if (isOldPhoneStep) {
            oldSmsCode = code;
        } else {
            newSmsCode = code;
        }
    }

    @Override
    public void onCodeFinished(View view, String code) {
        if (isOldPhoneStep) {
            oldSmsCode = code;
        } else {
            newSmsCode = code;
        }
    }

    @Override
    public void onClick(View v) {
        String phone;
        String countryCode;
        // The send button targets the old number in the first step and the typed number in the
        // second.
        if (isOldPhoneStep) {
            phone = oldPhone;
        } else {
            phone = newPhoneEdit.getText().toString();
        }
        if (v.getId() == R.id.verification_btn) {
            codeSent = true;
            countryCode = CountryDataSource.getCurrentCountry(this).getCode();
            if (!CountryDataSource.checkPhoneValid(this, phone, countryCode)) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(ModifyPhoneNumActivity.this)) {
                Toast.makeText(ModifyPhoneNumActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }

            // In the second step a new number equal to oldMobile, which was set by the first
            // step's OK tap, is refused with a toast.
            if (isOldPhoneStep || !phone.equals(oldMobile)) {
                sendSmsCode(phone);
            } else {
                Toast.makeText(ModifyPhoneNumActivity.this, "新手机号不能跟旧手机号一样", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.modify_phone_ok_btn) {

            if (isOldPhoneStep) {
                // Reads the displayed number, which has had any "+86" prefix removed in initData.
                oldMobile = oldPhoneText.getText().toString();
                countryCode = CountryDataSource.getCurrentCountry(this).getCode();
                if (!CountryDataSource.checkPhoneValid(this, oldMobile, countryCode)) {
                    return;
                }
                if (!CountryDataSource.checkCodeValid(this, oldSmsCode)) {
                    return;
                }
                // Only a successful check moves to the second step; on failure the user stays on
                // the first step.
                accountApi.verifySmsCode(this, oldMobile, oldSmsCode, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        switchToNewPhoneStep();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            } else {
                submitNewPhone();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_modify_phone_num_layout);

        initTitle();
        initViews();
        initData();
    }

    /**
     * Drives the send button: disabled with remaining seconds while running and restored when
     * finished.
     */
    class PhoneCodeCountDownTimer extends CountDownTimer {

        public PhoneCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setClickable(true);
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setClickable(false);
            sendCodeButton.setEnabled(false);
            // Integer division of the remaining time, for example 119500 ms shows "119秒".
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog and stopping the timer keeps later ticks from touching views after
        // the activity is gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat check lets only the first key-down of a held back key show the exit dialog.
        // That key-down is consumed here, so the default back handling does not also finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
