/*
 * Serves two modes chosen by the "isEmptyPwd" extra: setting a first password (the default when
 * the extra is absent) or changing an existing one. onCreate reads the mode, and initViews then
 * lays out the fields for it before calling initTitle, loadAccountInfo and bindConfirmButton in
 * that order. A confirm tap runs validateInput, which also stores the three entered strings in
 * fields. It then checks the network and passes oldPwd and newPwd to
 * AccountManager.changePassword, finishing with RESULT_OK on success or showing a toast on
 * failure. The forget-password link hands over to LoginActivity and closes this screen.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.view.CustomDialog;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.callback.ActionCallback;
import app.common.CountryDataSource;
import app.common.NetworkUtils;
import app.common.StringUtils;
import app.common.ToastUtils;
import com.teltenex.flashlight.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyPasswordActivity extends Activity {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private TextView forgetPwdText;
    private RelativeLayout oldPwdLayout;
    private RelativeLayout confirmPwdLayout;
    private FrameLayout pwdLine1;
    private FrameLayout pwdLine2;

    private String oldPwd;
    private String newPwd;
    private String confirmPwd;
    /**
     * Must be set before initViews runs, because initViews, initTitle and validateInput all branch
     * on it.
     */
    boolean isSettingPwd = true;

    /**
     * Returns true only when input passes; as a side effect it fills oldPwd, newPwd and
     * confirmPwd, which the confirm handler then sends.
     */
    private boolean validateInput() {

        oldPwd = oldPwdEdit.getText().toString();
        newPwd = newPwdEdit.getText().toString();
        confirmPwd = confirmPwdEdit.getText().toString();
        // In setting mode only the new-password field is shown, so the old password is forced to
        // "" and the confirm field is not checked at all.
        if (isSettingPwd) {
            oldPwd = "";
            if (!CountryDataSource.checkPasswordValid(this, newPwd)) {
                return false;
            } else {
                return true;
            }
        }
        // Checks run in a fixed order and stop at the first failure, for example old "abc" with
        // new "" shows the new-password-empty dialog and never reaches the match check.
        if (oldPwd.length() == 0) {
            new CustomDialog.Builder(this)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.old_pwd_no_be_null)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                // The listener does nothing, so OK simply closes the hint.
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).create().show();
            return false;
        } else if (newPwd.length() == 0) {
            new CustomDialog.Builder(this)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.new_pwd_no_be_null)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).create().show();
            return false;
        } else if (confirmPwd.length() == 0) {
            new CustomDialog.Builder(this)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.confirm_pwd_no_be_null)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).create().show();
            return false;
        } else if (!CountryDataSource.checkPasswordValid(this, newPwd)) {
            return false;
        } else if (!confirmPwd.equals(newPwd)) {
            new CustomDialog.Builder(this)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.inconsistent_password)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).create().show();
            return false;
        } else {
            return true;
        }
    }

    private void loadAccountInfo() {
        AccountManager api = new AccountManager(this);
        AccountInfo info = api.getCurrentAccount();
        // With no current account the method returns early, and the views keep the state initViews
        // gave them.
        if (info == null)
            return;

        if (!StringUtils.isBlank(info.getUsername())) {
            TextView account = (TextView) findViewById(R.id.account);
            account.setText(getString(R.string.current_account) + info.getDisplayName());
        }

        // Runs after initViews, so this overrides its visibility choice: the link shows whenever
        // the account has a non-blank stored password, even in setting mode.
        if (!StringUtils.isBlank(info.getPassword())) {
            forgetPwdText.setVisibility(View.VISIBLE);
        } else {
            forgetPwdText.setVisibility(View.GONE);
        }
    }

    private void bindConfirmButton() {
        Button button = (Button) findViewById(R.id.confirm_layout);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the network check, so input errors are reported even when
                // offline.
                if (validateInput()) {
                    if (!NetworkUtils.isNetworkAvailable(ModifyPasswordActivity.this)) {
                        Toast.makeText(ModifyPasswordActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AccountManager api = new AccountManager(ModifyPasswordActivity.this);
                    // In setting mode oldPwd is the empty string set by validateInput.
                    api.changePassword(oldPwd, newPwd, new ActionCallback() {
                        @Override
                        public void onSuccess() {
                            // Replaces the RESULT_CANCELED set in initViews.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            // On failure the screen stays open with the entered text intact.
                            ToastUtils.showToast(ModifyPasswordActivity.this, "修改密码失败");
                        }
                    });
                }
            }
        });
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
        if (isSettingPwd) {
            title.setText("设置密码");
        } else {
            title.setText(getString(R.string.change_password_text));
        }

    }

    private void initViews() {
        oldPwdLayout = (RelativeLayout) findViewById(R.id.old_pwd_layout);
        View newPwdLayout = findViewById(R.id.new_pwd_layout);
        confirmPwdLayout = (RelativeLayout) findViewById(R.id.confirm_pwd_layout);
        oldPwdEdit = (EditText) oldPwdLayout.findViewById(R.id.input_text);
        newPwdEdit = (EditText) newPwdLayout.findViewById(R.id.input_text);
        confirmPwdEdit = (EditText) confirmPwdLayout.findViewById(R.id.input_text);
        forgetPwdText = (TextView) findViewById(R.id.forget_password);
        pwdLine1 = (FrameLayout) findViewById(R.id.pwd_line);
        pwdLine2 = (FrameLayout) findViewById(R.id.pwd_line2);

        TextView textView;
        textView = oldPwdLayout.findViewById(R.id.label_text);
        textView.setText(R.string.old_pwd);
        textView = newPwdLayout.findViewById(R.id.label_text);
        textView.setText(R.string.new_pwd);
        textView = confirmPwdLayout.findViewById(R.id.label_text);
        textView.setText(R.string.confirm_pwd);

        // Set in both modes, although the old-password row is hidden in setting mode.
        oldPwdEdit.setHint(R.string.please_enter_old_pwd);

        // Setting mode hides the old and confirm rows and their divider lines, leaving a single
        // password field.
        if (isSettingPwd) {
            forgetPwdText.setVisibility(View.GONE);
            oldPwdLayout.setVisibility(View.GONE);
            confirmPwdLayout.setVisibility(View.GONE);
            pwdLine1.setVisibility(View.GONE);
            pwdLine2.setVisibility(View.GONE);
            newPwdEdit.setHint(R.string.accounts_login_password_hint);
        } else {
            forgetPwdText.setVisibility(View.VISIBLE);
            oldPwdLayout.setVisibility(View.VISIBLE);
            confirmPwdLayout.setVisibility(View.VISIBLE);
            pwdLine1.setVisibility(View.VISIBLE);
            pwdLine2.setVisibility(View.VISIBLE);
            newPwdEdit.setHint(R.string.please_enter_new_pwd);
        }

        // The old-password field uses the visible-password variation and single-line
        // transformation, so its text is shown, while the new and confirm fields below are masked.
        oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        oldPwdEdit.setTransformationMethod(SingleLineTransformationMethod.getInstance());


        confirmPwdEdit.setHint(R.string.please_enter_confirm_pwd);

        newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance()); //隐藏密码

        confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance()); //隐藏密码


        // Opens LoginActivity with show_view_type 4 and fromChangePsw set, then finishes so this
        // screen does not stay under it.
        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
                intent.putExtra("show_view_type", 4);
                intent.putExtra("fromChangePsw", true);
                startActivity(intent);
                finish();
            }
        });
        // Sets the default result, so leaving by back or the title arrow reports RESULT_CANCELED.
        setResult(RESULT_CANCELED); // for cancel
        // These three run after the field lookups above, because they use forgetPwdText and the
        // edit fields.
        initTitle();
        loadAccountInfo();
        bindConfirmButton();

    }

    /**
     * Underscores are rejected first because \w also matches "_"; the pattern then allows 2 to 20
     * characters from the two CJK ranges, letters or digits, so "ab" passes while "a" and "a_b"
     * fail.
     */
    private boolean isValidName(String refCode) {
        if (refCode.contains("_")) {
            return false;
        }
        String REGEX = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{2,20}$";
        Pattern pattern = Pattern.compile(REGEX);
        Matcher matcher = pattern.matcher(refCode);
        return matcher.matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_modify_password_layout);
        // With no extra the default true selects setting mode.
        isSettingPwd = getIntent().getBooleanExtra("isEmptyPwd", true);
        initViews();
    }
}
