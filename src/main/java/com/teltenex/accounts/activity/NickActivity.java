/*
 * Lets the user edit the current account's nickname and returns the new value to the caller.
 * onCreate reads the mode and the starting nickname from the launch intent. initViews then wires
 * the confirm and back controls, and setupNameInput fills the field; initViews must run first
 * because it turns a blank starting nickname into an empty string before the field is filled.
 * Confirm validates the trimmed text and passes it to submitNick, which sends it through
 * AccountManager and, on success, stores it locally and finishes with RESULT_OK. Back, by key or
 * by button, goes through confirmExit, which asks before an unsaved change is dropped.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountInfo;
import app.account.AccountManager;

import app.common.CountryDataSource;
import app.common.DeviceIdHelper;
import app.common.NetworkUtils;
import app.common.StringUtils;

import com.teltenex.accounts.view.CustomDialog;
import com.teltenex.accounts.view.LoadingDialog;

import com.teltenex.flashlight.R;

import app.callback.ActionCallback;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NickActivity extends Activity {

	/**
	 * Created in submitNick and kept so the success callback saves the updated account through the
	 * same instance.
	 */
	AccountManager accountService;

	/**
	 * Held so either server callback can dismiss the dialog shown by submitNick.
	 */
	private LoadingDialog loadingDialog;

	private Button confirmButton;

	private EditText nickEditText;

	/**
	 * Limits typing to 20 characters in nick mode only, yet isValid still rejects anything over
	 * 12, so 13 to 20 characters bring up the rejection dialog.
	 */
	private static final int maxLength = 20;

	private String type; // 'nick'或者'mail'

	private String originalNick;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_nick_layout);
		// Set first so every exit except a successful save reports a cancel to the caller.
		setResult(RESULT_CANCELED);

		type = getIntent().getStringExtra("type");
		originalNick = getIntent().getStringExtra("nick");
		// A missing mode falls back to nick, so the length filter and the unsaved-change check
		// apply.
		if (type == null) {
			type = "nick";
		}

		initViews();
		setupNameInput();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every back press goes through the unsaved-change check; super is never called, so
		// Activity's own key handling does not run for any key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
		}
		return false;
	}

	private void initViews() {

		if (StringUtils.isBlank(originalNick))
			originalNick = "";

		confirmButton = (Button) findViewById(R.id.confirm_layout);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			// Accepts 2 to 12 characters, each one either from the two CJK ideograph ranges or an
			// ASCII letter or digit; the underscore that \w would allow is rejected by the check
			// before the regex. For example "ab" and "Tom42" pass, while "a", "a_b" and a
			// 13-letter name fail.
			private boolean isValid(String nick) {

				if (nick.contains("_")) {
					return false;
				}

				String regex = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{2,12}$";

				Pattern pattern = Pattern.compile(regex);

				Matcher matcher = pattern.matcher(nick);

				if (matcher.matches()) {
					return true;
				}

				return false;
			}

			@Override
			public void onClick(View v) {

				// Trimmed, so "  Tom " is checked and sent as "Tom".
				final String nick = nickEditText.getText().toString().trim();

				if (!isValid(nick)) {

					// The OK listener does nothing, so the user stays on the screen to correct the
					// text.
					CustomDialog.Builder alertDialogBuilder = new CustomDialog.Builder(
							NickActivity.this);

					alertDialogBuilder
							.setTitle(R.string.hint)
							.setMessage(R.string.nick_no_allow)
							.setPositiveButton(
									R.string.alert_dialog_ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});

					CustomDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} else {
					submitNick(nick);
				}
			}
		});

		TextView backBt = (TextView) findViewById(R.id.accounts_top_back);
		backBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});

		TextView modifyTitle = (TextView) findViewById(R.id.accounts_top_title);
		modifyTitle.setText(getString(R.string.nickname_modification));
	}

	private void setupNameInput() {
		nickEditText = (EditText) findViewById(R.id.name);

		// Mail mode starts empty and has no length filter; any other mode prefills the field with
		// the starting nickname.
		if (type.equals("mail")) {
			nickEditText.setText("");
			nickEditText.setHint("请输入邮箱");

		} else {
			nickEditText.setText(originalNick);
			nickEditText.setHint(getString(R.string.calendar_name_hint));
			nickEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxLength) });
		}

		nickEditText.setFocusableInTouchMode(true);
		nickEditText.setFocusable(true);
		nickEditText.requestFocus();
		showKeyboard(nickEditText);
	}

	private void submitNick(final String nick) {

		// When offline, only a toast is shown and the typed text stays for another attempt.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
			return;
		}

		loadingDialog = CountryDataSource.showLoadingDialog(this, 12);

		accountService = new AccountManager(this);
		final AccountInfo accountInfo = accountService.getCurrentAccount();
		String accessToken = accountInfo.getAccessToken();
		String deviceParam = DeviceIdHelper.getQueryParams(this);

		// The nickname goes into the query string exactly as typed, after the access token and
		// before the device parameters.
		accountService
				.submitInviteCode("access_token=" + accessToken
						+ "&nickname=" + nick + deviceParam,
						new ActionCallback() {

							@Override
							public void onSuccess() {

								// The local account is updated only after the server accepts the
								// change.
								accountInfo.setNickname(nick);

								accountService.updateAccount(accountInfo);

								CountryDataSource.dismissDialog(loadingDialog);

								Intent intent = new Intent();
								// Returns the field's current text, which may still hold leading
								// or trailing spaces that were trimmed from the nick that was
								// sent.
								intent.putExtra("nick", nickEditText.getText()
										.toString());
								setResult(RESULT_OK, intent);
								finish();
							}

							@Override
							public void onFailure() {
								// On failure the dialog closes with no message and the activity
								// stays open.
								CountryDataSource.dismissDialog(loadingDialog);
							}
						});
	}


	private void confirmExit() {

		boolean show = false;
		// Asks only in nick mode, with nonblank text that differs from the stored nickname. With a
		// stored "Tom", the text "Tom" or an empty field finishes at once, while "Tim" shows the
		// dialog. The comparison uses the untrimmed text, so "Tom " counts as a change.
		if ("nick".equals(type) && !StringUtils.isBlank(nickEditText.getText().toString())) {
			String accountNick = (new AccountManager(NickActivity.this)).getCurrentAccount().getNickname();
			
			if (!StringUtils.isBlank(accountNick) &&
					accountNick.equals(nickEditText.getText().toString()))
				show = false;
			else 
				show = true;
		}
		
		if (show) {
			CustomDialog.Builder alertDialogBuilder = new CustomDialog.Builder(
					this);

			alertDialogBuilder
					.setTitle(R.string.give_up_edit_or_not)
					.setMessage(R.string.edit_content_no_saved)
					.setPositiveButton(
							R.string.account_exit_string,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}

							})
					.setNegativeButton(
							R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {}
							});

			CustomDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} else {
			finish();
		}
	}

	private void showKeyboard(final EditText editText) {
		// Waits 500 ms on a timer thread so the window has time to attach before the soft keyboard
		// is requested.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager != null) {
					inputMethodManager.showSoftInput(editText, 0);
				}
			}
		}, 500);
	}

}
