/*
 * Login form that lets a user sign in either with an account and password or with a phone number
 * and an SMS code. The mode is chosen by the loginType string. The view wires its children once
 * inflation finishes. login() validates the input, checks a license flag, shows a loading dialog
 * and calls AccountManager.loginWithPassword; on success it passes the current account to the
 * container's controller. The loggingIn and sendingCode flags block repeat requests while one is
 * in progress, and the loading dialogs' dismiss listeners clear those flags. setContainer must be
 * called before the forgot-password link or a successful login, because both use the container.
 */
package com.teltenex.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.account.AccountView;
import app.callback.ActionCallback;
import app.common.CountryDataSource;
import com.teltenex.flashlight.R;

public class LoginView extends LinearLayout implements View.OnClickListener, VerifyCodeView.OnCodeFinishListener {
	/**
	 * Null until setContainer is called; onClick, goToEmailActive and the login success callback
	 * all use it.
	 */
	protected AccountView container;
	private Context context;
	protected AccountEditText accountEdit;
	private EditText passwordEdit;
	/**
	 * Set just before the login request and cleared by either callback or by the loading dialog's
	 * dismiss listener.
	 */
	private boolean loggingIn;
	RelativeLayout passwordLayout;
	RelativeLayout captchaLayout;
	private ImageView clearPasswordButton;
	protected TextView titleView;
	protected TextView secondaryTextView;
	private ImageView showPasswordButton;
	private Button sendCodeButton;
	private View captchaContainer;
	private EditText captchaEdit;
	private Button clearCaptchaButton;
	private ImageView captchaImage;
	VerifyCodeView verifyCodeView;
	public LoadingDialog loginDialog;
	private Dialog dialog;
	protected SelectCountriesItemView countryItemView;
	AccountManager accountManager;
	/**
	 * Holds the latest code from VerifyCodeView, or null if none was entered yet; login passes it
	 * to the request in both modes.
	 */
	String verifyCode;

	private static final int VERIFY_CODE_PAGE = 5;
	/**
	 * Static, so every LoginView shares it; a new instance starts with whatever visibility was
	 * chosen last in this process.
	 */
	private static boolean passwordVisible;

	/**
	 * Only the exact string "sms" selects code login; any other value, including null, means
	 * password login.
	 */
	String loginType = "member";

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Picking a suggested account moves focus straight to the password field.
	 */
	private final AccountEditText.SelectedCallback selectedCallback = new AccountEditText.SelectedCallback() {
		@Override
		public void run() {
			CountryDataSource.requestFocus(passwordEdit);
		}
	};

	/**
	 * HideReturnsTransformationMethod shows the characters as typed, and
	 * PasswordTransformationMethod masks them; the eye icon is swapped to match.
	 */
	private void updatePasswordVisibility() {
		int iconResId;
		if (passwordVisible) {
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			iconResId = R.drawable.show_password_icon;
		} else {
			passwordEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			iconResId = R.drawable.hide_password_icon;
		}
		showPasswordButton.setBackgroundResource(iconResId);
	}

	/**
	 * The clear button appears only while the password is non-empty. It is not updated until the
	 * text first changes, so its starting state comes from the layout.
	 */
	private void watchPasswordText() {
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int visibility = View.GONE;
				if (passwordEdit.getText().toString().length() > 0) {
					visibility = View.VISIBLE;
				}
				clearPasswordButton.setVisibility(visibility);
			}
		});

	}

	/**
	 * Same rule for the captcha field and its clear button.
	 */
	private void watchCaptchaText() {
		captchaEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int visibility = View.GONE;
				if (captchaEdit.getText().toString().length() > 0) {
					visibility = View.VISIBLE;
				}
				clearCaptchaButton.setVisibility(visibility);
			}
		});
	}

	/**
	 * Allows a new login attempt once the loading dialog reports that it was dismissed, even if no
	 * callback has arrived yet.
	 */
	private final LoadingDialog.DismissListener loginDismissListener = new LoadingDialog.DismissListener() {
		@Override
		public void onDismiss(Dialog dialog) {
			loggingIn = false;
		}
	};

	/**
	 * Attached to the account row's layout. Enter moves focus to the password field with the
	 * cursor at the end, and returns true so the key goes no further.
	 */
	private final OnKeyListener accountKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_ENTER){
				CountryDataSource.requestFocus(passwordEdit);
				CountryDataSource.showKeyboard(context,passwordEdit);
				passwordEdit.setSelection(passwordEdit.getText().toString().length());
				return true;
			}
			return false;
		}
	};

	/**
	 * Used by both the password and captcha fields, so Enter in either one submits. The check
	 * ignores the key action, so one press may reach login() on both down and up; login()'s
	 * loggingIn guard turns away the second call once a request has started.
	 */
	private final OnKeyListener captchaKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_ENTER){
				CountryDataSource.hideKeyboard(context,passwordEdit);
				passwordEdit.setSelection(passwordEdit.getText().toString().length());
				login();
				return true;
			}
			return false;
		}
	};

	public final void dismissAllDialogs() {
		CountryDataSource.closeDialog(loginDialog);
		CountryDataSource.closeDialog(dialog);
	}

	public final void dismissDialog() {
		CountryDataSource.dismissDialog(context, dialog);
	}

	/**
	 * Dispatches on view id; this view is the click listener for every control set in initViews.
	 */
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.login_click) {
			login();
		} else if(vid == R.id.login_delete_password){
			passwordEdit.setText(null);
			CountryDataSource.requestFocus(passwordEdit);
			CountryDataSource.showKeyboard(context,passwordEdit);
		} else if (vid == R.id.login_show_password) {
				// Toggles the shared flag, then re-applies the transformation and puts the cursor
				// back at the end of the text.
				passwordVisible = !passwordVisible;
				updatePasswordVisibility();
				passwordEdit.setSelection(passwordEdit.getText().toString().length());
		} else if (vid == R.id.login_delete_captcha_btn){
				captchaEdit.setText(null);
		} else if (vid == R.id.login_captcha_imageView){
			// the captcha image has no click action
		} else if(vid == R.id.login_forget_password){
			// Prefills the password-recovery page with the trimmed account text, then switches the
			// container to page index 6.
			FindPwdByMobileView findPwdByMobileView = (FindPwdByMobileView) container.getBackButton();
			findPwdByMobileView.setPhone(getAccount().trim());
			container.setCountryIndex(6);
        }else if (vid == R.id.captcha_send_click){
            this.sendVerifyCode();
        }
	}

	/**
	 * context must be set before initViews, whose listeners use it, and the text watchers need the
	 * fields that initViews looks up.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		context = getContext();
		initViews();
        watchPasswordText();
        watchCaptchaText();
	}

	public final void dismissLoginDialog() {
		CountryDataSource.dismissDialog(context, loginDialog);
	}

	/**
	 * Every findViewById here assumes the inflated layout has the id. setLoginType comes last
	 * because it needs passwordLayout and captchaLayout to be assigned.
	 */
	private final void initViews() {
		accountManager = new AccountManager(context);
		passwordLayout = (RelativeLayout) findViewById(R.id.accounts_login_psw);
		captchaLayout = (RelativeLayout) findViewById(R.id.captcha_login_layout);
		sendCodeButton = (Button) findViewById(R.id.captcha_send_click);
		sendCodeButton.setOnClickListener(this);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		passwordEdit.setOnKeyListener(captchaKeyListener);
		findViewById(R.id.login_click).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.accounts_top_title);
		titleView.setText(R.string.accounts_login_top_title);

		clearPasswordButton = (ImageView) findViewById(R.id.login_delete_password);
		clearPasswordButton.setOnClickListener(this);

		showPasswordButton = (ImageView) findViewById(R.id.login_show_password);
		showPasswordButton.setOnClickListener(this);

		captchaContainer = findViewById(R.id.login_captcha_layout);
		captchaEdit = (EditText) findViewById(R.id.login_captcha_text);
		captchaEdit.setOnKeyListener(captchaKeyListener);
		clearCaptchaButton = (Button) findViewById(R.id.login_delete_captcha_btn);
		clearCaptchaButton.setOnClickListener(this);
		captchaImage = (ImageView) findViewById(R.id.login_captcha_imageView);
		captchaImage.setOnClickListener(this);

		findViewById(R.id.login_forget_password).setOnClickListener(this);

		verifyCodeView = (VerifyCodeView) findViewById(R.id.code);
		verifyCodeView.setOnCodeFinishListener(this);

		final RelativeLayout accountLayout = (RelativeLayout) findViewById(R.id.accounts_login_account_layout);
		accountEdit = (AccountEditText) findViewById(R.id.login_qaet_account);
		accountLayout.setOnKeyListener(accountKeyListener);
		// Returns false so the touch still reaches normal handling after focus and the keyboard
		// are requested.
		accountLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CountryDataSource.requestFocus(accountEdit.getTextView());
				CountryDataSource.showKeyboard(context,accountEdit.getTextView());
				return false;
			}
		});
		// Before layout the measured width is 0, so the listener stays and returns true to let
		// drawing go on. Once the width is measured, the drop-down is sized to the row and the
		// listener removes itself, so it runs only once.
		accountLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (accountLayout.getMeasuredWidth() == 0) {
					return true;
				}
				accountEdit.setDropDownWidth(accountLayout.getMeasuredWidth());
				accountEdit.setDropDownHeight((int) getResources().getDimension(R.dimen.accounts_autocompletetext_dropdown_height));

				accountLayout.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;

			}
		});

		accountEdit.setSelectedCallback(selectedCallback);
		updatePasswordVisibility();
		((RelativeLayout) findViewById(R.id.accounts_login_psw_layout)).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CountryDataSource.requestFocus(passwordEdit);
				CountryDataSource.showKeyboard(context,passwordEdit);
				return false;
			}
		});
		countryItemView = (SelectCountriesItemView) findViewById(R.id.accounts_select_country_item_view);
		countryItemView.setParentView(this);
		setLoginType(this.loginType);
	}

	/**
	 * Saves the typed password, fills in the stored email address, and moves the container to page
	 * index 5.
	 */
	private final void goToEmailActive() {
		RegisterEmailActiveView view = (RegisterEmailActiveView)container.getAgreementView();
		view.setLoginNeedEmailActive(true);
		TextView emailAddr = (TextView)view.findViewById(R.id.register_email_addr);
		emailAddr.setText(CountryDataSource.getEmail(context));
		CountryDataSource.savePassword(context, passwordEdit.getText().toString());
		container.setCountryIndex(5);
	}

	@Override
	public void onCodeChanged(View view, String code) {
		verifyCode = code;
	}

	@Override
	public void onCodeFinished(View view, String code) {
		verifyCode = code;
	}

	/**
	 * Clears sendingCode so the send button can be used again after the loading dialog closes.
	 */
	private final LoadingDialog.DismissListener captchaDismissListener = new LoadingDialog.DismissListener() {
		@Override
		public void onDismiss(Dialog dialog) {
			dialog.dismiss();
			sendingCode = false;
		}
	};

	private LoadingDialog captchaDialog;

	private final void dismissCaptchaDialog() {
		CountryDataSource.dismissDialog(context, captchaDialog);
	}

	private boolean sendingCode;

	/**
	 * The keyboard is hidden before the guard, even on a repeat tap. The flag is cleared on
	 * invalid input so the user can correct the number and retry. On success the code input is
	 * shown and a countdown starts on the send button.
	 */
	private void sendVerifyCode() {
		CountryDataSource.hideKeyboard(context, accountEdit);
		if (sendingCode) {
			return;
		}
		sendingCode = true;
		String account = accountEdit.getText().toString();
		// The phone number is checked against the currently selected country's code.
		String phoneRegionCode = CountryDataSource.getCurrentCountry(this.getContext()).getCode();
		if (!CountryDataSource.isPhoneValid(context, account, phoneRegionCode)) {
			sendingCode = false;
			return;
		}
		captchaDialog = CountryDataSource.showLoadingDialog(context, 5);
		captchaDialog.setDismissListener(captchaDismissListener);
		new AccountManager(context).sendSmsCode(account, new ActionCallback() {
			@Override
			public void onFailure() {
				sendingCode = false;
				dismissCaptchaDialog();
			}

			@Override
			public void onSuccess() {
				sendingCode = false;
				dismissCaptchaDialog();
				CountryDataSource.showVerifyCode(context, verifyCodeView);
				CountryDataSource.startCountdown(context, sendCodeButton);
			}
		});
	}

	public String getAccount() {
		return accountEdit.getText().toString();
	}

	public String getPsw() {
		return passwordEdit.getText().toString();
	}

	/**
	 * login() reads the username through this method, so a subclass that overrides it changes what
	 * is submitted.
	 */
	protected String getUsername() {
		return accountEdit.getText().toString();
	}

	/**
	 * Traces: in SMS mode, a valid verifyCode is needed and an empty password is sent; in password
	 * mode, the field text must pass isPasswordValid. Each failed check returns before loggingIn
	 * is set.
	 */
	public final void login() {
		CountryDataSource.hideKeyboard(context, accountEdit);
		CountryDataSource.hideKeyboard(context, passwordEdit);
		if (loggingIn) {
			return;
		}

		String username = getUsername();
		if (!validateUsername(context, username)) {
			return;
		}

		String psw;
		if ("sms".equals(loginType)) {
			if (!CountryDataSource.isVerifyCodeValid(context, verifyCode)) {
				return;
			}
			psw = "";
		} else {
			psw = passwordEdit.getText().toString();

			if (!CountryDataSource.isPasswordValid(context, psw)) {
				return;
			}
		}

		// If the license flag is false, a tip is shown and login stops without setting loggingIn.
		if (!MainlandLoginView.autoReadLicense){
			CountryDataSource.showTip(getContext(), 2, 10002, 201010, "");
			return;
		}
		loggingIn = true;

		// loggingIn is set before the dialog is shown and rolled back if no dialog is returned, so
		// a failed dialog does not lock out later attempts.
		loginDialog = CountryDataSource.showLoadingDialog(context, 1);
		if (loginDialog == null) {
			loggingIn = false;
			return;
		}
		loginDialog.setDismissListener(loginDismissListener);

		// Both callbacks clear loggingIn and close both dialogs; only success reads the current
		// account and hands it to the controller.
		accountManager.loginWithPassword(username, psw, null, verifyCode,loginType, new ActionCallback() {
			@Override
			public void onFailure() {
				loggingIn = false;
				dismissAllDialogs();
			}

			@Override
			public void onSuccess() {
				loggingIn = false;
				dismissAllDialogs();
				AccountInfo accountInfo = accountManager.getCurrentAccount();
				container.getController().onAuthResult(accountInfo);
			}
		});
	}

	public void setAccount(String account) {
		accountEdit.setText(account);
	}

	protected void setAccountText(String username) {
		accountEdit.setText(username);
	}

	/**
	 * Hook that login() uses for the username check; subclasses can swap the rule.
	 */
	protected boolean validateUsername(Context context, String username) {
		return CountryDataSource.isUsernameValid(context, username);
	}

	/**
	 * Prefills the account field with the container's country code and gives the account field the
	 * container too.
	 */
	public final void setContainer(AccountView containerParam) {
		container = containerParam;
		setAccountText(containerParam.getCountryCode());
		accountEdit.setLoginStatBoolean(true);
		accountEdit.setContainer(container);
	}

	/**
	 * For example, "sms" hides the password row, shows the code row and switches the account field
	 * to a phone keyboard. accountEdit is null-checked, but the two layouts are not, so this must
	 * run after initViews.
	 */
	public void setLoginType(String loginType) {
		this.loginType = loginType;
		if ("sms".equals(loginType)) {
			if (accountEdit != null) {
				accountEdit.setHintText(R.string.accounts_oversea_login_account_hint);
				accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			passwordLayout.setVisibility(View.GONE);
			captchaLayout.setVisibility(View.VISIBLE);
		} else {
			if (accountEdit != null) {
				accountEdit.setHintText(R.string.accounts_login_account_hint);
				accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			passwordLayout.setVisibility(View.VISIBLE);
			captchaLayout.setVisibility(View.GONE);
		}
	}

	public void setPsw(String psw) {
        passwordEdit.setText(psw);
	}

	protected void hideCountryItemView() {
		countryItemView.setVisibility(View.GONE);
	}

	protected void hideCountryView() {
		countryItemView.setVisibility(View.GONE);
	}

	/**
	 * Null-checked so it can be called before inflation has assigned the view.
	 */
	public void dismissCountryList() {
        if (countryItemView != null) {
			countryItemView.dismissList();
        }
    }
}
