/*
 * Second step of SMS registration: the user enters the texted code and submits it to create the
 * account. The phone number, password and invite code come in through setters, and the code itself
 * arrives through the VerifyCodeView callbacks into smsCode. commitCode passes all four to
 * AccountManager.registerByMobile. sendSmsCode and requestCaptcha ask AccountManager for a new
 * code, reading the number from the container's RegisterDownSmsView or taking it as an argument.
 * The flags commitInProgress and sendInProgress block a second commit or send while one is running
 * and are cleared by the callbacks or when the matching loading dialog is dismissed.
 */
package com.teltenex.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.account.AccountView;
import app.common.CountryDataSource;
import com.teltenex.flashlight.R;

import app.callback.ActionCallback;

public class RegisterDownSmsCaptchaView extends LinearLayout implements View.OnClickListener, VerifyCodeView.OnCodeFinishListener {
    /**
     * Assigned only in bindViews, so it is null until the view has been inflated.
     */
    private Context context;
    private LoadingDialog loadingDialog;
    private VerifyCodeView captchaView;
    private ImageView deleteButton;
    private Button sendButton;
    private AccountView container;
    private String phoneNumber;
    private String password;
    private LoadingDialog sendLoadingDialog;
    private String inviteCode;
    /**
     * Raised before a commit request starts and cleared by either the request callback or the
     * loading dialog's dismiss listener.
     */
    private boolean commitInProgress;
    private boolean sendInProgress;
    /**
     * Updated on every code change, not only when the code is complete; it stays null until the
     * first change.
     */
    String smsCode;

    private final LoadingDialog.DismissListener commitDismissListener = new LoadingDialog.DismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            commitInProgress = false;
        }
    };
    AccountManager registerService;
    AccountInfo userSession;

    private final LoadingDialog.DismissListener sendDismissListener = new LoadingDialog.DismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            // Unlike the commit listener, this one also dismisses the dialog itself before
            // clearing the flag.
            dialog.dismiss();
            sendInProgress = false;
        }
    };
    private final OnKeyListener enterKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter hides the keyboard and submits, and returning true consumes the key; other
            // keys return false so the field still handles them.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                CountryDataSource.hideKeyboard(context, captchaView);
                commitCode();
                return true;
            }
            return false;
        }
    };


    public RegisterDownSmsCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports with a fixed first argument of 3, the same value the commit path passes to
     * showLoading; reportSendError uses 4, as the send path does.
     */
    private final void reportCommitError(int errorCode, int subType, String target) {
        CountryDataSource.reportEvent(context, 3,
                errorCode, subType, target);
    }

    private final void reportSendError(int errorCode, int subType, String target) {
        CountryDataSource.reportEvent(context, 4,
                errorCode, subType, target);
    }

    private void bindViews() {
        context = getContext();
        registerService = new AccountManager(context);
        // The account object is fetched once here, and commitCode later fills in its phone number
        // and password on success.
        userSession = registerService.getCurrentAccount();

        captchaView = (VerifyCodeView) this.findViewById(R.id.register_down_sms_captcha_text);
        captchaView.setOnKeyListener(enterKeyListener);
        captchaView.setOnCodeFinishListener(this);

        deleteButton = (ImageView) findViewById(R.id.register_down_sms_captcha_delete);
        sendButton = (Button) findViewById(R.id.register_down_sms_captcha_send_click);

        deleteButton.setOnClickListener(this);
        findViewById(R.id.register_down_sms_captcha_commit).setOnClickListener(this);
        findViewById(R.id.register_down_sms_captcha_send_click).setOnClickListener(this);

        RelativeLayout downSmsLayout = (RelativeLayout) findViewById(R.id.accounts_reg_down_sms_captcha_layout);
        downSmsLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CountryDataSource.resetInput(captchaView);
                CountryDataSource.showKeyboard(context, captchaView);
                // Returning false leaves the touch unconsumed, so normal touch handling continues
                // after the input is reset and the keyboard shown.
                return false;
            }
        });

    }

    public void clearCode() {
        // captchaView is set only after inflation, so this does nothing if called earlier.
        if (captchaView != null) {
            captchaView.clear();
        }
    }

    public final void dismissCommitDialog() {
        CountryDataSource.dismissLoading(context, loadingDialog);
    }

    private final void dismissSendDialog() {
        CountryDataSource.dismissLoading(context, sendLoadingDialog);
    }

    /**
     * Closes both dialogs at once through dismissDialog, whereas the single-dialog helpers use
     * dismissLoading with the context.
     */
    public final void dismissDialogs() {
        CountryDataSource.dismissDialog(loadingDialog);
        CountryDataSource.dismissDialog(sendLoadingDialog);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.register_down_sms_captcha_delete) {
            CountryDataSource.resetInput(captchaView);
            CountryDataSource.showKeyboard(context, captchaView);
        } else if (vid == R.id.register_down_sms_captcha_commit) {
            commitCode();
        } else if (vid == R.id.register_down_sms_captcha_send_click) {
            sendSmsCode();
        }
    }

    private void commitCode() {
        // The keyboard is hidden even when the call is then ignored as a duplicate.
        CountryDataSource.hideKeyboard(context, captchaView);
        if (commitInProgress) {
            return;
        }
        // If the code fails validation nothing else happens here and the flag stays false.
        if (CountryDataSource.validateCode(context, smsCode)) {
            // The flag is raised before the dialog appears, so a second tap or Enter key during
            // the request returns early.
            commitInProgress = true;
            loadingDialog = CountryDataSource.showLoading(context, 3);
            loadingDialog.setDismissListener(commitDismissListener);
            registerService.registerByMobile(phoneNumber, smsCode, password, inviteCode, new ActionCallback() {

                @Override
                public void onFailure() {
                    commitInProgress = false;
                    dismissCommitDialog();
                }

                @Override
                public void onSuccess() {
                    commitInProgress = false;
                    dismissCommitDialog();

                    // phoneNumber and password must have been set through their setters
                    // beforehand; they are copied into the account object passed on to
                    // finishRegister.
                    userSession.setPhoneNumber(phoneNumber);
                    userSession.setPassword(password);

                    finishRegister(userSession);
                }
            });
        }
    }

    private final void finishRegister(AccountInfo userSession) {
        // Requires setContainer to have been called, since both lines dereference container.
        CountryDataSource.navigateAfterRegister(container, context, userSession);
        container.getPresenter().onMemberResult(userSession);
    }

    private void sendSmsCode() {
        CountryDataSource.hideKeyboard(context, captchaView);
        if (sendInProgress) {
            return;
        }
        sendInProgress = true;
        // The old code is cleared before a new one is requested.
        captchaView.clear();
        sendLoadingDialog = CountryDataSource.showLoading(context, 4);
        sendLoadingDialog.setDismissListener(sendDismissListener);
        // only the phone number is sent; the other getters' results are unused
        ((RegisterDownSmsView) container.getProgressView()).getCountryCode().trim();
        // Expects the container's progress view to be a RegisterDownSmsView, or the cast throws.
        String mobile = ((RegisterDownSmsView) container.getProgressView()).getPhone();
        ((RegisterDownSmsView) container.getProgressView()).getPsw();
        ((RegisterDownSmsView) container.getProgressView()).getInviteCode();
        registerService.sendSmsCode(mobile, new ActionCallback() {

            @Override
            public void onFailure() {
                sendInProgress = false;
                dismissSendDialog();
            }

            @Override
            public void onSuccess() {
                sendInProgress = false;
                dismissSendDialog();
                CountryDataSource.focusInput(context, captchaView);
                // On success the send button is disabled through CountryDataSource and is not
                // re-enabled on this path.
                CountryDataSource.disableSendButton(context, sendButton);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    public void requestCaptcha(final Context context, String mobile) {
        // Creates the AccountManager if bindViews has not run yet, and uses the passed context
        // rather than the field, which may still be null.
        if (registerService == null) {
            registerService = new AccountManager(context);
        }
        sendInProgress = true;
        // Unlike sendSmsCode, this ignores sendInProgress, shows no loading dialog and disables
        // the button up front; only a failure re-enables it.
        CountryDataSource.disableSendButton(context, sendButton);
        registerService.sendSmsCode(mobile, new ActionCallback() {

            @Override
            public void onFailure() {
                CountryDataSource.enableSendButton(context, sendButton);
                sendInProgress = false;
            }

            @Override
            public void onSuccess() {
                sendInProgress = false;
            }
        });
    }

    public final void setContainer(AccountView container) {
        this.container = container;
    }

    @Override
    public void onCodeChanged(View view, String text) {
        // Both code callbacks store the text, so commitCode sees whatever is currently typed.
        smsCode = text;
    }

    @Override
    public void onCodeFinished(View view, String text) {
        smsCode = text;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPassword(String psw) {
        this.password = psw;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }


}
