/*
 * Shows the signed-in member's profile and lets the member edit it: head portrait, account name,
 * nickname, sex, phone, password, and QQ and WeChat bindings, plus logout and a settings screen.
 * onCreate wires the views, registers a broadcast receiver and fetches the account. Each fetch
 * result, and each matching broadcast, stores an AccountInfo in the shared accountInfo field and
 * calls updateViews, which redraws every row and picks the click listener each row gets. Edits
 * made in other screens come back through onActivityResult, keyed by the REQUEST_ constants. The
 * sex field is shared by refreshSex, the sex dialog and updateSex.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teltenex.accounts.view.CustomDialog;
import com.teltenex.accounts.view.LoadingDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.common.ApiClient;
import app.common.CircleTransformation;
import app.common.DeviceIdHelper;
import app.common.CountryDataSource;
import app.common.NetworkUtils;
import app.common.StringUtils;

import com.teltenex.flashlight.R;

import app.callback.AccountInfoCallback;
import app.callback.ActionCallback;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate sets RESULT_OK before anything else, so an exit that never sets a result of its own
 * still reports RESULT_OK to the caller.
 */
public class MemberInfoActivity extends Activity {

	/**
	 * onActivityResult matches these codes; they differ from 11101, which that method passes to
	 * the QQ SDK.
	 */
	private static final int REQUEST_NICK = 1;
	private static final int REQUEST_BIND_PHONE = 2;
	private static final int REQUEST_ACCOUNT_RESET = 3;
	private static final int REQUEST_MODIFY_PHONE = 4;
	private static final int REQUEST_HEAD = 5;
	private static final int REQUEST_PASSWORD = 6;
	private static final int REQUEST_SETTINGS = 7;
	/**
	 * Holds the dialog shown while a QQ or WeChat unbind request runs; both unbind callbacks
	 * dismiss it.
	 */
	LoadingDialog unbindLoadingDialog;
	/**
	 * Shared by the QQ and WeChat auth flows. Each new attempt replaces the reference. It is
	 * dismissed by the SDK listener callbacks, the bind callbacks, or AccountStatusReceiver when a
	 * bind or unbind broadcast arrives.
	 */
	LoadingDialog loadingDialog;
	private RelativeLayout sexLayout;
	private RelativeLayout logoLayout;
	private RelativeLayout accountLayout;
	private RelativeLayout nickLayout;
	private LinearLayout phonePswLayout;
	private LinearLayout qqWxLayout;
	private TextView saveButton;
	private ImageView headIcon;
	private TextView accountText;
	private TextView nickText;
	private TextView phoneText;
	private TextView phoneLabel;
	private TextView phoneSecondText;
	private TextView qqStatusText;
	private TextView wxStatusText;
	TextView passwordText;
	private RelativeLayout settingLayout;
	private AccountInfo accountInfo;
	private IWXAPI wxApi;
	private AccountManager accountManager;
	private Tencent tencent;
	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy.
	 */
	private AccountStatusReceiver receiver = new AccountStatusReceiver();
	/**
	 * Copied from accountInfo in updateViews. The bind dialogs compare it with "qqLogin" and
	 * "wxLogin", so a member signed in through that provider is offered a replacement instead of
	 * an unbind.
	 */
	private String loginType;
	/**
	 * Kept in a field because onActivityResult hands it to Tencent.onActivityResultData; it stays
	 * null until startQqAuth has run once.
	 */
	IUiListener qqLoginListener;
	/**
	 * Last head icon name and nickname returned by the edit screens; onActivityResult overwrites
	 * them each time.
	 */
	String headIconName = "";
	String nickName = "";

	/**
	 * Set on the QQ row by updateViews only while no QQ open id is bound.
	 */
	View.OnClickListener qqAuthClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startQqAuth();
		}
	};

	/**
	 * Set on the QQ row once a QQ open id is bound. The network check runs first, so no dialog
	 * appears while offline.
	 */
	View.OnClickListener qqBindDialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!NetworkUtils.isNetworkAvailable(MemberInfoActivity.this)) {
				Toast.makeText(MemberInfoActivity.this,
						R.string.no_network, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			final CustomDialog.Builder builder;
			// A member signed in via QQ gets a prompt that re-runs the QQ auth. Everyone else gets
			// a prompt that unbinds QQ.
			if (loginType.equals("qqLogin")) {
				builder = new CustomDialog.Builder(MemberInfoActivity.this)
						.setTitle("提示")
						.setMessage("是否要替换QQ？")
						.setPositiveButton("替换", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startQqAuth();
							}
						})
						.setNegativeButton(
								R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								});
			} else {
				builder = new CustomDialog.Builder(MemberInfoActivity.this)
						.setTitle("提示")
						.setMessage("是否要解绑QQ？")
						.setPositiveButton("解绑", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Both callbacks only dismiss the dialog. The QQ row is redrawn
								// only when AccountStatusReceiver gets one of its broadcasts.
								unbindLoadingDialog = CountryDataSource
										.createLoadingDialog(
												MemberInfoActivity.this,
												15);
								// Sends the token from the current accountInfo together with the
								// provider key "qq".
								accountManager.unbindThirdParty(
										MemberInfoActivity.this,
										accountInfo.getAccessToken(),
										"qq", new ActionCallback() {

											@Override
											public void onSuccess() {
												CountryDataSource
														.dismissLoadingDialog(unbindLoadingDialog);
											}

											@Override
											public void onFailure() {
												CountryDataSource
														.dismissLoadingDialog(unbindLoadingDialog);
											}
										});
							}
						})
						.setNegativeButton(
								R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
									}
								});
			}
			builder.create().show();

		}
	};

	/**
	 * Set on the WeChat row by updateViews only while no WeChat open id is bound.
	 */
	View.OnClickListener wxAuthClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startWxAuth();
		}
	};

	/**
	 * The WeChat counterpart of qqBindDialogListener. These dialogs can also be dismissed by
	 * touching outside them.
	 */
	View.OnClickListener wxBindDialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!NetworkUtils.isNetworkAvailable(MemberInfoActivity.this)) {
				Toast.makeText(MemberInfoActivity.this,
						R.string.no_network, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			final CustomDialog.Builder builder;
			// A member signed in via WeChat can only replace the binding; other members are
			// offered an unbind.
			if (loginType.equals("wxLogin")) {
				builder = new CustomDialog.Builder(MemberInfoActivity.this)
						.setTitle("提示")
						.setMessage("是否要替换微信？")
						.setCanceledOnTouchOutside(true)
						.setPositiveButton("替换", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startWxAuth();
							}
						})
						.setNegativeButton(
								R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								});

			} else {
				builder = new CustomDialog.Builder(MemberInfoActivity.this)
						.setTitle("提示")
						.setMessage("是否要解绑微信？")
						.setCanceledOnTouchOutside(true)
						.setPositiveButton("解绑", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								unbindLoadingDialog = CountryDataSource
										.createLoadingDialog(
												MemberInfoActivity.this,
												15);
								// Same unbind call as the QQ branch, with the provider key "wx".
								accountManager.unbindThirdParty(
										MemberInfoActivity.this,
										accountInfo.getAccessToken(),
										"wx", new ActionCallback() {

											@Override
											public void onSuccess() {
												CountryDataSource
														.dismissLoadingDialog(unbindLoadingDialog);
											}

											@Override
											public void onFailure() {
												CountryDataSource
														.dismissLoadingDialog(unbindLoadingDialog);
											}
										});
							}
						})
						.setNegativeButton(
								R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								});
			}
			builder.create().show();

		}
	};

	/**
	 * With no phone on record this opens BindPhoneActivity with bind=true; otherwise it opens
	 * ModifyPhoneNumActivity with the current phone and account. onActivityResult has no branch
	 * for either request code, so the phone text changes only when the receiver redraws.
	 */
	View.OnClickListener phoneClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!NetworkUtils.isNetworkAvailable(MemberInfoActivity.this)) {
				Toast.makeText(MemberInfoActivity.this,
						R.string.no_network, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Intent intent;
			if (StringUtils.isBlank(accountInfo.getPhone())) {
				intent = new Intent();
				intent.putExtra("bind", true);
				intent.setClass(MemberInfoActivity.this, BindPhoneActivity.class);
				startActivityForResult(intent, REQUEST_BIND_PHONE);
			} else {
				intent = new Intent();
				intent.putExtra("phone_num", accountInfo.getPhone());
				intent.putExtra("nick_name", accountInfo.getAccount());
				intent.setClass(MemberInfoActivity.this,
						ModifyPhoneNumActivity.class);
				startActivityForResult(intent, REQUEST_MODIFY_PHONE);
			}
		}
	};

	/**
	 * isEmptyPwd tells the next screen whether a password exists. The result comes back in the
	 * REQUEST_PASSWORD branch.
	 */
	View.OnClickListener passwordClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MemberInfoActivity.this, ModifyPasswordActivity.class);
			intent.putExtra("isEmptyPwd", accountInfo.isPasswordEmpty());
			startActivityForResult(intent, REQUEST_PASSWORD);
		}
	};

	View.OnClickListener sexClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showSexDialog(MemberInfoActivity.this);
		}
	};

	/**
	 * Passes the current nickname; the REQUEST_NICK branch applies whatever nickname comes back.
	 */
	View.OnClickListener nickClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("nick", accountInfo.getNickName());
			intent.setClass(MemberInfoActivity.this, NickActivity.class);
			startActivityForResult(intent, REQUEST_NICK);
		}
	};

	/**
	 * Passes the stored icon value, which may be a URL or a drawable field name, as updateViews
	 * shows.
	 */
	View.OnClickListener headClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MemberInfoActivity.this, ModifyHeadPortraitActivity.class);
			intent.putExtra("icon", accountInfo.getHeadIcon());
			startActivityForResult(intent, REQUEST_HEAD);
		}
	};

	/**
	 * Editable accounts open AccountReset. Otherwise the server-supplied hint is shown as a toast,
	 * with a fixed message when the hint is blank.
	 */
	View.OnClickListener accountClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (accountInfo.isAccountEditable()) {
				Intent intent = new Intent();
				intent.setClass(MemberInfoActivity.this, AccountReset.class);
				startActivityForResult(intent, REQUEST_ACCOUNT_RESET);
			} else {
				String hint = accountInfo.getAccountHint();
				if (StringUtils.isBlank(hint)) {
					hint = "账号不能修改";
				}
				Toast.makeText(MemberInfoActivity.this, hint,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Attached to saveButton in initViews; touching outside the confirm dialog does not close it.
	 */
	View.OnClickListener logoutClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			new CustomDialog.Builder(MemberInfoActivity.this)
					.setTitle("提示")
					.setMessage("退出将无法继续享受会员服务，请确认是否要退出？")
					.setCanceledOnTouchOutside(false)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									final LoadingDialog loading = CountryDataSource
											.showLoadingDialog(
													MemberInfoActivity.this,
													"", "正在退出账号...");
									loading.show();
									// This local manager shadows the field of the same name.
									AccountManager accountManager = new AccountManager(
											MemberInfoActivity.this);
									// The account is read before clearAccount so its access token
									// is still available for the server logout call below.
									AccountInfo account = accountManager
											.getCurrentAccount();
									accountManager.clearAccount();
									// Local state is cleared and the logout is broadcast before
									// the server answers. The device is therefore signed out
									// whether logout succeeds or fails, and both callbacks finish
									// the screen.
									sendBroadcast(new Intent(
											"doudou.action.account.logout"));
									setResult(Activity.RESULT_OK);
									accountManager.logout(
											MemberInfoActivity.this,
											account.getAccessToken(),
											new ActionCallback() {

												@Override
												public void onSuccess() {
													loading.cancel();
													finish();
												}

												@Override
												public void onFailure() {
													loading.cancel();
													finish();
												}
											});
								}
							})
					.setNegativeButton(
							R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create().show();
		}
	};

	/**
	 * Sets RESULT_OK, finishes, and applies the custom transition animation after finish.
	 */
	private void finishWithResult()
	{
		this.setResult(Activity.RESULT_OK);
		finish();
		this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
	}

	/**
	 * Shows the loading dialog, builds the listener, then starts the SDK login. The SDK's answer
	 * arrives through onActivityResult with code 11101, which forwards it to qqLoginListener.
	 */
	private void startQqAuth() {
		if (!NetworkUtils.isNetworkAvailable(MemberInfoActivity.this)) {
			Toast.makeText(MemberInfoActivity.this,
					R.string.no_network, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		loadingDialog = CountryDataSource.createLoadingDialog(MemberInfoActivity.this, 16);
		qqLoginListener = new IUiListener() {
			@Override
			public void onCancel() {
				CountryDataSource.dismissLoadingDialog(loadingDialog);
			}

			@Override
			public void onComplete(Object response) {
				try {
					JSONObject values = (JSONObject) response;
					// On ret 0 the token and openid are handed to bindQqAccount, whose callbacks
					// then own dismissing the dialog.
					if(values.getInt("ret")==0) {
						String openid = values.getString("openid");
						String accessToken = values.getString("access_token");
						bindQqAccount(accessToken, openid);
					}
				} catch (Exception e) {
					e.printStackTrace();
					CountryDataSource.dismissLoadingDialog(loadingDialog);
				}
			}

			@Override
			public void onError(UiError e) {
				CountryDataSource.dismissLoadingDialog(loadingDialog);
			}

			@Override
			public void onWarning(int i) {

			}
		};
		// Permission scope string passed as is to Tencent.login.
		String scope = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
		tencent.login(this, scope, qqLoginListener);
	}

	/**
	 * WeChat's reply is not delivered to this activity. The row refreshes when a bind broadcast
	 * reaches AccountStatusReceiver. The finally block dismisses the loading dialog on each path.
	 */
	private void startWxAuth() {
		if (!NetworkUtils.isNetworkAvailable(MemberInfoActivity.this)) {
			Toast.makeText(MemberInfoActivity.this,
					R.string.no_network, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		loadingDialog = CountryDataSource.createLoadingDialog(MemberInfoActivity.this, 16);
		// Creates a fresh IWXAPI each time, so wxApi is only non-null after the first WeChat
		// attempt.
		registerWxApp();
		try {
			boolean isWxInstalled = wxApi.isWXAppInstalled();
			if (isWxInstalled) {
				SendAuth.Req req = new SendAuth.Req();
				// Requests user-info scope. The transaction value "bind" is returned with the SDK
				// response.
				req.scope = "snsapi_userinfo";
				req.state = "none";
				req.transaction = "bind";
				wxApi.sendReq(req);
			} else {
				CountryDataSource.dismissLoadingDialog(loadingDialog);
				Toast.makeText(MemberInfoActivity.this, "请安装微信！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			CountryDataSource.dismissLoadingDialog(loadingDialog);
		} finally {
			CountryDataSource.dismissLoadingDialog(loadingDialog);
		}
	}

	/**
	 * Second step of QQ binding. It asks the QQ graph endpoint (overridable through the
	 * flashlight.qq.graph.url system property) for the unionid behind the token, then binds using
	 * the token and that unionid.
	 */
	private void bindQqAccount(String accessToken, String openId) {
		// unionid=1 asks the endpoint to include the unionid in its JSON.
		String url = System.getProperty("flashlight.qq.graph.url", "https://graph.qq.com") + "/oauth2.0/me?access_token=" + accessToken + "&unionid=1";
		ApiClient.get(url, new ApiClient.ResponseCallback<String>() {
			@Override
			public void onFailure(Exception error) {
				CountryDataSource.dismissLoadingDialog(loadingDialog);
			}

			@Override
			public void onSuccess(String responseString) {
				try {
					if(!StringUtils.isBlank(responseString) && responseString.contains("callback("))
					{
						// the response is wrapped as callback( ... ); strip the wrapper to get the JSON
						responseString = responseString.replace("callback(","").replace(")","");
						JSONObject object = new JSONObject(responseString);
						// getString throws JSONException when unionid is absent; the catch below
						// then dismisses the dialog.
						String unionid = object.getString("unionid");
						// Set on the in-memory account before the bind request completes.
						accountInfo.setUnionId(unionid);
						accountManager.bindThirdParty(MemberInfoActivity.this, accessToken, unionid, "qq", new ActionCallback() {

							@Override
							public void onSuccess() {
								CountryDataSource.dismissLoadingDialog(loadingDialog);
							}

							@Override
							public void onFailure() {
								CountryDataSource.dismissLoadingDialog(loadingDialog);
							}
						});
					}else
					{
						CountryDataSource.dismissLoadingDialog(loadingDialog);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CountryDataSource.dismissLoadingDialog(loadingDialog);
				}
			}
		});
	}

	/**
	 * Needs accountInfo to be non-null and initViews to have run. It is called after a fetch,
	 * after a failed fetch with the stored account, and from the receiver, and each call
	 * re-attaches every listener.
	 */
	private void updateViews() {
		loginType = accountInfo.getLoginType();
		logoLayout.setOnClickListener(headClickListener);
		accountLayout.setOnClickListener(accountClickListener);
		nickLayout.setOnClickListener(nickClickListener);
		sexLayout.setOnClickListener(sexClickListener);

		nickLayout.setVisibility(View.VISIBLE);
		accountLayout.setVisibility(View.VISIBLE);
		phoneText.setVisibility(View.VISIBLE);
		phoneSecondText.setVisibility(View.GONE);
		if (!StringUtils.isBlank(accountInfo.getHeadIcon())) {
			// Any value containing "http" is loaded with Glide into a circle, using the current
			// drawable as placeholder. Other values are treated as the name of a bundled drawable.
			if (accountInfo.getHeadIcon().contains("http")) {
				Glide.with(MemberInfoActivity.this)
						.load(accountInfo.getHeadIcon())
						.transform(new CircleTransformation(this))
						.placeholder(headIcon.getDrawable())
						.skipMemoryCache(false).dontAnimate()
						.into(headIcon);
			} else {
				try {
					// bundled portraits are looked up by their drawable field name
					Class<?> clazz = Class.forName("com.teltenex.flashlight.R$drawable");
					Field field = clazz.getField(accountInfo.getHeadIcon());
					// The field is static, so the object passed to getInt is ignored. An unknown
					// name throws and falls back to portrait5.
					int iconId = field.getInt(field);
					headIcon.setImageResource(iconId);
				} catch (Exception e) {
					headIcon.setImageResource(R.drawable.account_head_portrait5);
				}
			}
		} else {
			headIcon.setImageResource(R.drawable.account_head_portrait5);
		}
		if (StringUtils.isBlank(accountInfo.getNickName())) {
			nickText.setText(R.string.no_nickname);
		} else {
			nickText.setText(accountInfo.getNickName());
		}
		phonePswLayout.findViewById(R.id.bottom_layout).setOnClickListener(passwordClickListener);
		phonePswLayout.findViewById(R.id.top_layout).setOnClickListener(null);
		phonePswLayout.findViewById(R.id.arrow_icon_bottom_first).setVisibility(View.VISIBLE);
		// This replaces the null listener set two lines above, so the phone row always ends up
		// with phoneClickListener.
		phonePswLayout.findViewById(R.id.top_layout).setOnClickListener(phoneClickListener);
		String phone = accountInfo.getPhone();
		// phoneLabel is the same view that initViews filled with the cellphone string, so this
		// label replaces it.
		if (!StringUtils.isBlank(phone)) {
			phoneText.setText(phone);
			phoneLabel.setText("更换手机");
		} else {
			phoneText.setText(R.string.account_unbind);
			phoneLabel.setText("绑定手机");
		}
		qqWxLayout.findViewById(R.id.arrow_icon_bottom_first).setVisibility(View.VISIBLE);
		qqWxLayout.findViewById(R.id.arrow_icon_bottom_second).setVisibility(View.VISIBLE);
		// Blank QQ open id: the row starts auth. Otherwise it opens the replace/unbind dialog. The
		// WeChat row below follows the same rule.
		if (StringUtils.isBlank(accountInfo.getQqOpenId())) {
			qqStatusText.setText(R.string.account_unbind);
			qqWxLayout.findViewById(R.id.top_layout).setOnClickListener(
					qqAuthClickListener);
		} else {
			qqStatusText.setText(R.string.account_bind);
			qqWxLayout.findViewById(R.id.top_layout).setOnClickListener(
					qqBindDialogListener);
		}
		if (StringUtils.isBlank(accountInfo.getWxOpenId())) {
			wxStatusText.setText(R.string.account_unbind);
			qqWxLayout.findViewById(R.id.bottom_layout).setOnClickListener(
					wxAuthClickListener);
		} else {
			wxStatusText.setText(R.string.account_bind);
			qqWxLayout.findViewById(R.id.bottom_layout).setOnClickListener(
					wxBindDialogListener);
		}
		accountText.setText(accountInfo.getAccount());
		// isPasswordEmpty chooses between the set-password and change-password labels.
		if(accountInfo.isPasswordEmpty()) {
			passwordText.setText("设置密码");
		} else{
			passwordText.setText("修改密码");
		}
		// Also syncs the shared sex field from the account.
		refreshSex();
	}

	/**
	 * The right title button is hidden. The left one leaves through finishWithResult, like the
	 * back key.
	 */
	private void initTitleBar() {
		TextView titleText = (TextView) findViewById(R.id.title_text_button);
		titleText.setText("个人资料");
		TextView rightButton = (TextView) findViewById(R.id.title_right_button);
		rightButton.setVisibility(View.GONE);
		TextView leftButton = (TextView) findViewById(R.id.title_left_button);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                finishWithResult();
			}
		});
	}

	/**
	 * phonePswLayout and qqWxLayout reuse one two-row item layout, so the same ids (top_layout,
	 * more_item_top_text and so on) are looked up inside each container rather than on the
	 * activity.
	 */
	private void initViews() {
		sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
		logoLayout = (RelativeLayout) findViewById(R.id.logo_layout);
		accountLayout = (RelativeLayout) findViewById(R.id.account_layout);
		nickLayout = (RelativeLayout) findViewById(R.id.nick_layout);
		phonePswLayout = (LinearLayout) findViewById(R.id.phone_psw_layout);
		qqWxLayout = (LinearLayout) findViewById(R.id.qq_wx_layout);

		qqWxLayout.findViewById(R.id.more_item_top_icon).setVisibility(View.GONE);
		qqWxLayout.findViewById(R.id.more_item_bottom_icon).setVisibility(View.GONE);

		((TextView) sexLayout.findViewById(R.id.sex_label_text)).setText("性别");
		((TextView) logoLayout.findViewById(R.id.label_text)).setText(R.string.logo);
		((TextView) accountLayout.findViewById(R.id.label_text)).setText(R.string.account);
		((TextView) nickLayout.findViewById(R.id.label_text)).setText(R.string.nickname);
		phonePswLayout.findViewById(R.id.more_item_top_icon).setVisibility(View.GONE);
		((TextView) phonePswLayout.findViewById(R.id.more_item_top_text)).setText(R.string.cellphone);
		phonePswLayout.findViewById(R.id.more_item_bottom_icon).setVisibility(View.GONE);
		// Bottom text of the phone/password block; updateViews and the REQUEST_PASSWORD branch set
		// its label.
		passwordText = (TextView) phonePswLayout.findViewById(R.id.more_item_bottom_text);
		((TextView) qqWxLayout.findViewById(R.id.more_item_top_text)).setText(R.string.tencent);
		((TextView) qqWxLayout.findViewById(R.id.more_item_bottom_text)).setText(R.string.weixin);

		// This view is wired to the logout flow, not to saving.
		saveButton = (TextView) findViewById(R.id.save_layout);
		saveButton.setOnClickListener(logoutClickListener);

		headIcon = (ImageView) logoLayout
				.findViewById(R.id.status_icon);
		accountText = (TextView) accountLayout
				.findViewById(R.id.content_text);
		accountText.setTextSize(13.33f);
		accountText.setTextColor(Color.parseColor("#888e92"));
		nickText = (TextView) nickLayout
				.findViewById(R.id.content_text);
		phoneText = (TextView) phonePswLayout
				.findViewById(R.id.more_item_right_first_text);
		phoneLabel = (TextView) phonePswLayout
				.findViewById(R.id.more_item_top_text);
		phoneSecondText = (TextView) phonePswLayout
				.findViewById(R.id.more_item_right_second_text);
		qqStatusText = (TextView) qqWxLayout
				.findViewById(R.id.more_item_right_first_text);
		qqStatusText.setVisibility(View.VISIBLE);
		wxStatusText = (TextView) qqWxLayout
				.findViewById(R.id.more_item_right_second_text);
		wxStatusText.setVisibility(View.VISIBLE);

		// A RESULT_OK from the settings screen is treated as a logout in onActivityResult.
		settingLayout = (RelativeLayout) findViewById(R.id.setting_layout);
		settingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemberInfoActivity.this, AccountSettingActivity.class);
				startActivityForResult(intent, REQUEST_SETTINGS);
			}
		});
	}

	/**
	 * A failed fetch draws the stored account, and onSuccess draws the fetched one.
	 */
	private void loadAccountInfo() {
		// On an unauthorized reply, both dialog buttons clear the account, broadcast logout and
		// finish. OK also opens LoginActivity first.
		accountManager.fetchAccountInfo(new AccountInfoCallback() {

			@Override
			public void onSuccess(AccountInfo accountInfo) {
				MemberInfoActivity.this.accountInfo = accountInfo;
				updateViews();
			}
			@Override
			public void onUnauthorized() {

				new CustomDialog.Builder(MemberInfoActivity.this).setTitle("提示")
						.setMessage(getResources().getString(R.string.relogin)).setCanceledOnTouchOutside(false)
						.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								accountManager.clearAccount();
								sendBroadcast(new Intent("doudou.action.account.logout"));
								Intent intent = new Intent(MemberInfoActivity.this, LoginActivity.class);
								startActivity(intent);
								finishWithResult();
							}
						})
						.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								accountManager.clearAccount();
								sendBroadcast(new Intent("doudou.action.account.logout"));
								finishWithResult();
							}
						}).create().show();
			}

			@Override
			public void onFailure() {
				accountInfo = accountManager.getCurrentAccount();
				updateViews();
			}
		});
	}

	/**
	 * Unregisters and re-registers the app id on each call, before each WeChat auth.
	 */
	private void registerWxApp() {
		wxApi = WXAPIFactory.createWXAPI(this,
				"YOUR_WX_APP_ID", true);
		wxApi.unregisterApp();
		wxApi.registerApp("YOUR_WX_APP_ID");

	}
    /**
     * 0 means man and 1 means female, as refreshSex maps them. The start value 2 matches neither,
     * so the sex icon is untouched until the account reports 0 or 1.
     */
    int sex = 2;
	/**
	 * Sends the chosen sex. For example, token "t" and sex 1 give "access_token=t&sex=1" followed
	 * by the device query params. Only on success is the value stored on accountInfo, saved
	 * through updateAccount and redrawn; on failure the display keeps the old value.
	 */
	private void updateSex() {
		String token = accountManager.getCurrentAccount().getAccessToken();
		String queryParam = DeviceIdHelper.getQueryParams(this);
		String params = "access_token=" + token + "&sex=" + sex + queryParam;
		accountManager.submitInviteCode(params, new ActionCallback() {

			@Override
			public void onSuccess() {
				accountInfo.setSex(sex);
				accountManager.updateAccount(accountInfo);
				refreshSex();
			}

			@Override
			public void onFailure() {
			}
		});
	}

	/**
	 * For example, getSex 1 sets the female icon and label and sex=1. Any value other than 0 or 1
	 * clears the label and leaves the sex field as it was.
	 */
	private void refreshSex() {
		int resId = 0 ;
		String desc = "";
		if (accountInfo.getSex() == 0) {
			resId = R.drawable.sex_man ;
			desc = "男";
			sex = 0;
		}else if (accountInfo.getSex() == 1) {
			resId = R.drawable.sex_female;
			desc = "女";
			sex = 1;
		}
		((TextView) sexLayout.findViewById(R.id.sex_type)).setText(desc);
		// If the field was already 0 or 1 but the account now reports another value, resId is
		// still 0 and the background is cleared.
		if (sex != 2) {
			((ImageView) sexLayout.findViewById(R.id.sex_type_icon)).setBackgroundResource(resId);
		}
	}

	/**
	 * Tapping a row only changes the shared sex field and the check marks; only confirm calls
	 * updateSex. A dialog closed by an outside touch leaves the field at the last picked value.
	 */
	private void showSexDialog(Context context)
	{
		final CustomDialog dialog = new CustomDialog(context, R.style.customAlertDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.account_setting_sex, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		final ImageView manSelected = (ImageView) view.findViewById(R.id.sex_man_selected);
		final ImageView femaleSelected = (ImageView) view.findViewById(R.id.sex_female_selected);
		if (sex == 0) {
			manSelected.setVisibility(View.VISIBLE);
			femaleSelected.setVisibility(View.GONE);
		} else {
			manSelected.setVisibility(View.GONE);
			if (sex == 1) {
				femaleSelected.setVisibility(View.VISIBLE);
			} else {
				femaleSelected.setVisibility(View.GONE);
			}
		}

		((RelativeLayout) view.findViewById(R.id.man_layout)).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sex = 0;
						manSelected.setVisibility(View.VISIBLE);
						femaleSelected.setVisibility(View.GONE);
					}
				});

		((RelativeLayout) view.findViewById(R.id.female_layout)).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sex = 1;
						manSelected.setVisibility(View.GONE);
						femaleSelected.setVisibility(View.VISIBLE);
					}
				});

		((TextView) view.findViewById(R.id.confirm_layout)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						updateSex();
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	/**
	 * Called from onDestroy; unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	public void unregisterAccountReceiver()
	{
		unregisterReceiver(receiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// request code used by the QQ login flow
		if (requestCode == 11101) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
		}
		if (requestCode == REQUEST_HEAD) {
			if (resultCode == Activity.RESULT_OK){
				// The icon name is stored on accountInfo before the lookup. A name that is not a
				// drawable field, or a null name, is caught below and the image stays as it was.
				headIconName = data.getStringExtra("icon");
				if(headIconName!=null) {
					accountInfo.setHeadIcon(headIconName);
				}
				try {
					Class<?> clazz = Class.forName("com.teltenex.flashlight.R$drawable");
					Field field = clazz.getField(headIconName);
					int iconId = field.getInt(field);
					headIcon.setImageResource(iconId);
				} catch (Exception e) {
				}
			}
		}
		else if (requestCode == REQUEST_NICK) {
			// Runs for any result code, as long as a "nick" extra is present.
			if(data!=null&&data.hasExtra("nick"))
			{
				nickName = data.getStringExtra("nick");
				if(nickName!=null)
				{
					accountInfo.setNickName(nickName);
					nickText.setText(nickName);
				}
			}
		} else if (requestCode == REQUEST_ACCOUNT_RESET) {
			if (resultCode == Activity.RESULT_OK) {
				if(data!=null&&data.hasExtra("memberName"))
				{
					String accountString = data.getStringExtra("memberName");
					// After a successful reset the account row stops responding and its arrow is
					// hidden.
					if(!StringUtils.isBlank(accountString)) {
						accountInfo.setAccount(accountString);
						accountText.setText(accountString);
						if(accountLayout!=null)
						{
							accountLayout.setOnClickListener(null);
							accountLayout.findViewById(R.id.arrow_icon).setVisibility(View.GONE);
						}
					}
				}
			}
		} else if (requestCode == REQUEST_PASSWORD) {
			if (resultCode == Activity.RESULT_OK) {
				// The flag is forced false here, so the label always becomes the change-password
				// text.
				accountInfo.setPasswordEmpty(false);
				if(accountInfo.isPasswordEmpty()) {
					passwordText.setText("设置密码");
				} else{
					passwordText.setText("修改密码");
				}
			}
		} else if (requestCode == REQUEST_SETTINGS) {
			// Mirrors the logout path: clear the stored account, broadcast logout, return
			// RESULT_OK and finish.
			if (resultCode == Activity.RESULT_OK) {
				AccountManager accountManager = new AccountManager(this);
				accountManager.clearAccount();
				sendBroadcast(new Intent("doudou.action.account.logout"));
				MemberInfoActivity.this.setResult(Activity.RESULT_OK);
				MemberInfoActivity.this.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
        // Finishes with RESULT_OK and the custom animation before the default back handling runs.
        finishWithResult();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// tencent and accountManager must exist before initViews and loadAccountInfo, because
		// listeners and callbacks use them. Views must be bound before the fetch, whose callbacks
		// call updateViews.
		super.onCreate(savedInstanceState);
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		accountManager = new AccountManager(this);
		setContentView(R.layout.account_third_account);
		setResult(Activity.RESULT_OK);

		initTitleBar();
		initViews();
		registerAccountReceiver();
		loadAccountInfo();
	}

	@Override
	protected void onDestroy() {
		unregisterAccountReceiver();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so getIntent returns it; nothing else in this activity reads it.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Listens for the account-info, bind and unbind success actions that AccountStatusReceiver
	 * handles.
	 */
	public void registerAccountReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("doudou.action.account.info.success");
		intentFilter.addAction("doudou.action.bind.success");
		intentFilter.addAction("doudou.action.unbind.success");
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * For any of the three actions, it dismisses the auth loading dialog, reloads the stored
	 * account and redraws. The manager is recreated if it is still null.
	 */
	class AccountStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("doudou.action.account.info.success") ||
					intent.getAction().equals("doudou.action.bind.success") ||
					intent.getAction().equals("doudou.action.unbind.success")) {
				CountryDataSource.dismissLoadingDialog(loadingDialog);
				if (accountManager == null) {
					accountManager = new AccountManager(context);
				}
				accountInfo = accountManager.getCurrentAccount();
				updateViews();
			}
		}
	}

}
