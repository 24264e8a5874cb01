/*
 * Lets the signed-in user set a new account name. The confirm button reads the name field and
 * checks it locally, then asks the server whether the name is valid, and only if it is does it
 * submit the name with the access token and device parameters. One loading dialog, held in
 * loadingDialog, stays up across both requests and is dismissed by whichever callback ends the
 * chain. On success the name is saved on the stored account, RESULT_OK is returned with the name
 * under "memberName", and the activity finishes.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.common.CountryDataSource;
import app.common.DeviceIdHelper;
import app.common.NetworkUtils;

import com.teltenex.accounts.view.CustomDialog;
import com.teltenex.accounts.view.LoadingDialog;

import com.teltenex.flashlight.R;

import app.callback.ActionCallback;

import java.util.regex.Pattern;

public class AccountReset extends Activity {
    /**
     * Holds the text read at the last confirm click; the later callbacks read it, so it is the
     * name that is saved and returned.
     */
    private String accountName;
    private EditText accountEdit;
    private EditText passwordEdit;
    private String pendingValue;
    AccountManager apiClient;
    LoadingDialog loadingDialog;

    /**
     * Checks run left to right and stop at the first failure: null, then length 2 to 20, then the
     * pattern, then the first character. The length check comes before startsWithDigit, which
     * reads charAt(0) and would throw on an empty string. For example, "ab12" passes, "a" fails on
     * length, "a_b" fails the pattern and "9abc" fails on its first digit.
     */
    private boolean isNameValid() {
        return accountName != null
                && accountName.length() >= 2
                && accountName.length() <= 20
                && matchesNamePattern(accountName)
                && !startsWithDigit(accountName);
    }

    /**
     * When offline it shows a toast and returns before any dialog is shown. On success the dialog
     * stays open while updateAccountName continues the chain; on failure it is dismissed here.
     */
    private void checkNameAvailable() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        loadingDialog = CountryDataSource.showLoadingDialog(this, 11);
        apiClient.checkFieldValid("name", accountName,
                new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        updateAccountName();
                    }

                    @Override
                    public void onFailure() {
                        CountryDataSource.dismissDialog(loadingDialog);
                    }
                }
        );
    }

    private void setupConfirmButton() {
        ((Button) findViewById(R.id.confirm_layout))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountName = accountEdit.getText().toString();

                // An invalid name only shows a dialog whose OK button just closes it, and no
                // request is made.
                if (isNameValid()) {
                    checkNameAvailable();
                } else {
                    new CustomDialog.Builder(AccountReset.this)
                            .setTitle(R.string.hint)
                            .setMessage(R.string.account_error)
                            .setPositiveButton(R.string.alert_dialog_ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                            .create()
                            .show();
                }
            }
        });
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
                .setText(getString(R.string.set_account));
    }

    private void initViews() {
        // Set before any user action, so leaving by back or the top-bar back returns
        // RESULT_CANCELED; only a successful submit replaces it.
        setResult(Activity.RESULT_CANCELED);

        accountEdit = ((EditText) findViewById(R.id.account_layout)
                .findViewById(R.id.input_text));
        accountEdit.setGravity(Gravity.LEFT);

        passwordEdit = ((EditText) findViewById(R.id.password_layout)
                .findViewById(R.id.input_text));
        passwordEdit.setGravity(Gravity.LEFT);

        ((TextView) findViewById(R.id.account_layout)
                .findViewById(R.id.label_text)).setText(R.string.account);
        ((TextView) findViewById(R.id.password_layout)
                .findViewById(R.id.label_text)).setText(R.string.psw);

        accountEdit.setHint(R.string.please_enter_account);
        passwordEdit.setHint(R.string.please_enter_pwd);
        // The visible-password type and the single-line transformation together show the
        // characters as plain text on one line.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordEdit.setTransformationMethod(SingleLineTransformationMethod.getInstance());

        setupTopBar();
        setupConfirmButton();
    }

    /**
     * Second request of the chain, reached only from the availability check's success callback
     * while loadingDialog is still shown.
     */
    private void updateAccountName() {
        AccountInfo accountInfo = apiClient.getCurrentAccount();
        String accessToken = accountInfo.getAccessToken();
        String deviceParams = DeviceIdHelper.getQueryParams(this);
        String params = "access_token=" + accessToken + "&memberName=" + accountName + deviceParams;
        apiClient.submitInviteCode(params, new ActionCallback() {
            @Override
            public void onSuccess() {
                // The local record changes only after the server accepts the name: the reset flag
                // is cleared and the record is stored through updateAccount before the result is
                // set.
                accountInfo.setMemberName(accountName);
                accountInfo.setNeedResetName(false);
                apiClient.updateAccount(accountInfo);

                CountryDataSource.dismissDialog(loadingDialog);
                Intent data = new Intent();
                data.putExtra("memberName", accountName);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure() {
                CountryDataSource.dismissDialog(loadingDialog);
            }
        });
    }

    /**
     * Underscores are rejected first because \w without flags matches ASCII letters, digits and
     * underscore. The class then allows those letters and digits plus the two listed Unicode
     * ranges, 2 to 20 characters in all. The pattern is compiled again on every call.
     */
    private boolean matchesNamePattern(String name) {
        if (name.contains("_")) {
            return false;
        }
        // 2-20 个中文字符、字母或数字
        String pattern = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{2,20}$";
        return Pattern.compile(pattern).matcher(name).matches();
    }

    /**
     * Only the first character is tested, and a one-character string matches [0-9]* exactly when
     * it is an ASCII digit. The method throws on an empty string, so callers must check the length
     * first, as isNameValid does.
     */
    public boolean startsWithDigit(String name) {
        String firstChar = "" + name.charAt(0);
        return Pattern.compile("[0-9]*").matcher(firstChar).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_reset);
        apiClient = new AccountManager(this);
        initViews();
    }
}
