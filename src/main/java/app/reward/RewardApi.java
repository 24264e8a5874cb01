/*
 * Calls the reward server on behalf of the signed-in account. Each method takes the current
 * account's access token and builds a form-style argument string from it and DeviceIdHelper's
 * query parameters. It then runs an HttpTask whose callback parses the JSON reply. Replies follow
 * a shared pattern: where it is checked, a status other than 200 fails and a code of 0 succeeds,
 * while a blank body, a JSONException or any other code ends in failure. The static commodity
 * loader reports through Handler messages, and the instance methods report through callbacks that
 * may be null, using the Context held from construction.
 */
package app.reward;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.util.DeviceUtils;

import app.account.AccountManager;
import app.account.ApiUrls;
import app.account.HttpTask;
import app.account.HttpTask.HttpCallback;
import app.account.AccountInfo;
import app.common.DeviceIdHelper;
import app.common.NetworkUtils;
import app.common.StringUtils;
import app.common.ToastUtils;

import app.callback.ActionCallback;
import app.callback.AuthCallback;
import app.callback.AccountCallback;
import app.callback.BannerCallback;
import app.callback.RecordsCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardApi {

	/**
	 * Every instance method uses this Context for account lookup, network checks, toasts and
	 * HttpTask. The static commodity loader takes its own Context instead.
	 */
	private Context context;

	public RewardApi(Context context) {
		this.context = context;
	}

	/**
	 * Fetches commodities, appends those with payMode 2 to the caller's list, then sorts that
	 * whole list by orderNum. Results reach mainHandler as empty messages: 1 for a blank,
	 * unparsable or non-zero-code reply or a transport failure, 2 after a code-0 reply, and 3 when
	 * status is 401. With no logged-in account it returns before any request and sends no message
	 * at all.
	 */
	public static void loadCommodityList(final Context context, final Handler mainHandler,
			final List<CashItem> results) {
		if (!AccountManager.hasLoggedInAccount(context)) {
			return;
		}
		AccountManager accountMgr = new AccountManager(context);
		AccountInfo info = accountMgr.getCurrentAccount();
		String token = info.getAccessToken();

		final String queryParams = DeviceIdHelper.getQueryParams(context);

		HttpTask httpTask = new HttpTask(context, new HttpTask.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				System.out.println("@@@ data  " + data);
				if (StringUtils.isBlank(data)) {
					mainHandler.sendEmptyMessage(1);
					return;
				}
				try {
					JSONObject json = new JSONObject(data);
					// The 401 check runs before code is read, so a 401 reply yields message 3 even
					// if it also carries code 0.
					if (json.has("status")) {
						if (json.optInt("status") == 401) {
							mainHandler.sendEmptyMessage(3);
							return;
						}
					}
					// A missing code defaults to -1, which falls through to message 1.
					int code = json.optInt("code", -1);
					// 成功
					if (code == 0) {
						if (json.has("data")) {
							JSONArray array = json.getJSONArray("data");
							// Items are added as they are parsed. getInt and getString throw
							// JSONException on a missing or mistyped field, which ends the loop
							// with message 1 while the items added so far stay in results.
							for (int i = 0; i < array.length(); i++) {
								CashItem item = new CashItem();
								JSONObject temp = array.getJSONObject(i);
								int payMode = temp.getInt("payMode");
								if (payMode == 2) {
									item.title = temp.getString("title");
									item.price = temp.getLong("price");
									item.score = temp.getInt("score");
									item.orderNum = temp.getInt("orderNum");
									item.commodityId = temp.getString("commodityId");
									item.selected = false;
									results.add(item);
								}
							}

							// The sort covers the caller's whole list, including entries it held
							// before this call. Order is ascending by orderNum, so values 3, 1, 2
							// come out as 1, 2, 3. Collections.sort is stable, so items with equal
							// orderNum keep their insertion order.
							if (results != null && results.size() > 0) {
								Collections.sort(results, new Comparator<CashItem>() {
									@Override
									public int compare(CashItem o1, CashItem o2) {
										if (o1 == null || o2 == null) {
											return 0;
										}
										if (o1.orderNum > o2.orderNum) {
											return 1;
										}
										if (o1.orderNum < o2.orderNum) {
											return -1;
										}
										return 0;
									}
								});
							}
						}
						// Message 2 is sent for any code-0 reply, even one without data or with no
						// payMode 2 items, so the list may be unchanged.
						mainHandler.sendEmptyMessage(2);
						return;
					}
					mainHandler.sendEmptyMessage(1);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mainHandler.sendEmptyMessage(1);
			}

			@Override
			public void onFailure() {
				mainHandler.sendEmptyMessage(1);
			}
		});
		// pClassification, sClassification and payMode=2 are fixed here, matching the payMode
		// filter above. queryParams is appended with no separator of its own.
		httpTask.execute(ApiUrls.selectCommodityInfoUrl, "access_token=" + token
				+ "&aidx=7&pClassification=5&sClassification=6&payMode=2" + queryParams);
	}

	/**
	 * Reports a task as done for the current account. Without network it toasts the no_network
	 * string and fails at once. A null account also fails before any request is made.
	 */
	public void submitTask(String taskId, final ActionCallback callback) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}
		AccountInfo account = new AccountManager(context).getCurrentAccount();
		if (account == null) {
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}
		String token = account.getAccessToken();
		String queryParams = DeviceIdHelper.getQueryParams(context);
		HttpTask httpTask = new HttpTask(context, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure();
				}
			}

			@Override
			public void onSuccess(String data) {
				if (!StringUtils.isBlank(data)) {
					try {
						JSONObject json = new JSONObject(data);
						// A status other than 200 fails, after first toasting the server message
						// if it is non-blank. A reply with no status skips this check and is
						// judged by code alone.
						if (json.has("status")) {
							int status = json.optInt("status");
							if (status != 200) {
								if (json.has("message")) {
									if (!StringUtils.isBlank(json.optString("message"))) {
										String message = json.optString("message");
										if (!StringUtils.isBlank(message)) {
											ToastUtils.showToast(context, message);
										}
									}
								}
								if (callback != null) {
									callback.onFailure();
								}
								return;
							}
						}
						// Only code 0 succeeds. A missing or other code, a blank body or a
						// JSONException all reach the onFailure below.
						if (json.has("code")) {
							int code = json.optInt("code");
							if (code == 0) {
								if (callback != null) {
									callback.onSuccess();
								}
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					callback.onFailure();
				}
			}
		});
		// appId is fixed at 7, and taskId is placed into the arguments exactly as given.
		String postArg = "access_token=" + token + "&taskId=" + taskId + "&appId=7" + queryParams;
		httpTask.execute(Endpoints.submitTaskUrl, postArg);
	}

	/**
	 * Requests the Ali auth string for the current account and passes the reply's data field to
	 * onSuccess. Unlike submitTask, it makes no network check and does not read status.
	 */
	public void getAliAuthInfo(final AuthCallback callback) {
		AccountInfo account = new AccountManager(context).getCurrentAccount();
		if (account == null) {
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}
		String token = account.getAccessToken();
		String queryParams = DeviceIdHelper.getQueryParams(context);
		HttpTask httpTask = new HttpTask(context, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure();
				}
			}

			@Override
			public void onSuccess(String data) {
				System.out.println("@@@@ getAliAuthInfo  data is  " + data);
				if (!StringUtils.isBlank(data)) {
					try {
						JSONObject json = new JSONObject(data);
						if (json.has("code")) {
							int code = json.optInt("code");
							if (code == 0) {
								// optString yields an empty string when data is absent, so a
								// success can carry an empty auth string.
								String authInfo = json.optString("data");
								if (callback != null) {
									callback.onSuccess(authInfo);
								}
								return;
							}
						}
						// Reached for any code other than 0. The server message is toasted before
						// the failure callback.
						if (json.has("message")) {
							if (!StringUtils.isBlank(json.optString("message"))) {
								String message = json.optString("message");
								if (!StringUtils.isBlank(message)) {
									ToastUtils.showToast(context, message);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					callback.onFailure();
				}
			}
		});
		String postArg = "access_token=" + token + "&appId=7" + queryParams;
		httpTask.execute(Endpoints.aliAuthInfoUrl, postArg);

	}

	/**
	 * Exchanges authCode for Ali user info, returned as the raw data string. A non-zero code fails
	 * silently, with no toast, and status is never read.
	 */
	public void getAliUserInfo(String authCode, final AuthCallback callback) {
		AccountInfo account = new AccountManager(context).getCurrentAccount();
		if (account == null) {
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}
		String token = account.getAccessToken();
		String queryParams = DeviceIdHelper.getQueryParams(context);
		HttpTask httpTask = new HttpTask(context, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure();
				}
			}

			@Override
			public void onSuccess(String data) {
				System.out.println("@@@@ getAliUserInfo  data is  " + data);
				if (!StringUtils.isBlank(data)) {
					try {
						JSONObject json = new JSONObject(data);
						if (json.has("code")) {
							int code = json.optInt("code");
							if (code == 0) {
								String userInfo = json.optString("data");
								if (callback != null) {
									callback.onSuccess(userInfo);
								}
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					callback.onFailure();
				}
			}
		});
		String postArg = "access_token=" + token + "&appId=7&authCode=" + authCode
				+ queryParams;
		httpTask.execute(Endpoints.aliUserInfoUrl, postArg);

	}

	/**
	 * Requests a withdrawal of score for commodityId, sent to wxOpenId, aliAccount or both. It
	 * fails before any request when there is no account or when both destinations are blank. Each
	 * non-blank destination is sent.
	 */
	public void cashWithdrawal(int score, int commodityType, String wxOpenId, String aliAccount, String commodityId,
			final ActionCallback callback) {
		AccountInfo account = new AccountManager(context).getCurrentAccount();
		if (account == null || (StringUtils.isBlank(wxOpenId) && StringUtils.isBlank(aliAccount))) {
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}
		String token = account.getAccessToken();
		StringBuilder sb = new StringBuilder();
		sb.append("access_token=").append(token);
		sb.append("&appId=").append(7);
		sb.append("&commodityId=").append(commodityId);
		sb.append("&score=").append(score);
		sb.append("&commodityType=").append(commodityType);
		String params = DeviceIdHelper.getQueryParams(context);
		sb.append(params);

		// The destination parameters come after the device query parameters, so the argument
		// string ends with wxOpenId, aliAccount or both.
		if (!StringUtils.isBlank(wxOpenId)) {
			sb.append("&wxOpenId=").append(wxOpenId);
		}

		if (!StringUtils.isBlank(aliAccount)) {
			sb.append("&aliAccount=").append(aliAccount);
		}

		HttpTask httpTask = new HttpTask(context, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure();
				}
			}

			@Override
			public void onSuccess(String data) {
				System.out.println("@@@@ getCashWithdrawal  data is  " + data);
				if (!StringUtils.isBlank(data)) {
					try {
						JSONObject json = new JSONObject(data);
						if (json.has("code")) {
							int code = json.optInt("code");
							if (code == 0) {
								if (callback != null) {
									callback.onSuccess();
								}
								return;
							}
						}
						// Any code but 0 toasts the server message, if one is present, and then
						// fails.
						if (json.has("message")) {
							if (!StringUtils.isBlank(json.optString("message"))) {
								String message = json.optString("message");
								if (!StringUtils.isBlank(message)) {
									ToastUtils.showToast(context, message);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					callback.onFailure();
				}
			}
		});
		httpTask.execute(Endpoints.cashWithdrawalUrl, sb.toString());
	}

	/**
	 * Loads banners for the current account and needs both network access and a non-blank user id.
	 * The request also carries the channel meta-data value as source and the app version code as
	 * version.
	 */
	public void loadBanners(final BannerCallback callback) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}
		AccountInfo account = new AccountManager(context).getCurrentAccount();
		if (account == null || StringUtils.isBlank(account.getUserId())) {
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}
		String token = account.getAccessToken();
		String source = DeviceUtils.getMetaData(context, "BaiduMobAd_CHANNEL");
		int version = DeviceUtils.getVersionCode(context);
		String queryParams = DeviceIdHelper.getQueryParams(context);
		HttpTask httpTask = new HttpTask(context, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure();
				}
			}

			@Override
			public void onSuccess(String data) {
				if (!StringUtils.isBlank(data)) {
					try {
						JSONObject json = new JSONObject(data);
						if (json.has("status")) {
							int status = json.optInt("status");
							if (status != 200) {
								if (json.has("message")) {
									if (!StringUtils.isBlank(json.optString("message"))) {
										String message = json.optString("message");
										if (!StringUtils.isBlank(message)) {
											ToastUtils.showToast(context, message);
										}
									}
								}
								if (callback != null) {
									callback.onFailure();
								}
								return;
							}
						}
						if (json.has("code")) {
							int code = json.optInt("code");
							if (code == 0) {
								// data is read as a string and re-parsed as a JSONArray. A missing
								// data field gives an empty string, whose parse throws
								// JSONException and ends in failure.
								String dataJson = json.optString("data");

								List<Banner> banners = new ArrayList<>();
								JSONArray arr = new JSONArray(dataJson);
								int length = arr.length();
								// Each element's text is mapped to a Banner by a fresh Gson built
								// for that item, and null results are dropped.
								for (int i = 0; i < length; i++) {
									String itemJson = arr.getString(i);
									Banner banner = new com.google.gson.GsonBuilder().enableComplexMapKeySerialization().serializeNulls().create()
											.fromJson(itemJson, new TypeToken<Banner>() {
											}.getType());
									if (banner != null) {
										banners.add(banner);
									}
								}
								// An empty banner list counts as failure, whereas
								// getScoreRecordList treats an empty list as success.
								if (banners.size() > 0) {
									if (callback != null) {
										callback.onSuccess(banners);
									}
									return;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					callback.onFailure();
				}
			}
		});
		String postArg = "access_token=" + token + "&appId=7&source=" + source + "&version="
				+ version + queryParams;
		httpTask.execute(Endpoints.bannerListUrl, postArg);
	}

	/**
	 * Fetches up to 20 score records per request. A non-blank recordId is sent as lastId. A
	 * consumed value of 3 sends consumed=true, 2 sends consumed=false, and any other value omits
	 * the filter.
	 */
	public void getScoreRecordList(String lastId, String queryParams, String recordId, int consumed,
			final RecordsCallback callback) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}
		AccountInfo account = new AccountManager(context).getCurrentAccount();
		if (account == null) {
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("access_token=").append(account.getAccessToken());
		sb.append("&limit=").append(20);

		String deviceIdQueryParams = DeviceIdHelper.getQueryParams(context);
		sb.append(deviceIdQueryParams);

		if (!StringUtils.isBlank(recordId)) {
			sb.append("&lastId=").append(recordId);
		}

		if (consumed == 3) {
			sb.append("&consumed=").append(true);
		} else if (consumed == 2) {
			sb.append("&consumed=").append(false);
		}

		HttpTask httpTask = new HttpTask(context, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure();
				}
			}

			@Override
			public void onSuccess(String data) {
				System.out.println("@@@@ getScoreRecords  data is  " + data);
				if (!StringUtils.isBlank(data)) {
					try {
						JSONObject json = new JSONObject(data);
						if (json.has("status")) {
							int status = json.optInt("status");
							if (status != 200) {
								if (json.has("message")) {
									if (!StringUtils.isBlank(json.optString("message"))) {
										String message = json.optString("message");
										if (!StringUtils.isBlank(message)) {
											ToastUtils.showToast(context, message);
										}
									}
								}
								if (callback != null) {
									callback.onFailure();
								}
								return;
							}
						}

						if (json.has("code")) {
							int code = json.optInt("code");
							// Code 0 succeeds even when the array is empty, so callers get an
							// empty list rather than a failure when no records come back.
							if (code == 0) {
								String dataJson = json.optString("data");
								JSONArray arr = new JSONArray(dataJson);

								List<ScoreRecord> records = new ArrayList<>();
								int length = arr.length();
								for (int i = 0; i < length; i++) {
									String itemJson = arr.getString(i);
									ScoreRecord record = new com.google.gson.GsonBuilder().enableComplexMapKeySerialization().serializeNulls().create()
											.fromJson(itemJson, new TypeToken<ScoreRecord>() {
											}.getType());
									if (record != null) {
										records.add(record);
									}
								}
								if (callback != null) {
									callback.onSuccess(records);
								}
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					callback.onFailure();
				}
			}
		});
		httpTask.execute(Endpoints.scoreRecordListUrl, sb.toString());
	}

	/**
	 * Fetches the account summary and maps the data object to a UserAccount with Gson. It needs
	 * network access and an account, and sends only the token and the device parameters.
	 */
	public void getUserAccount(final AccountCallback callback) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}
		AccountInfo account = new AccountManager(context).getCurrentAccount();
		if (account == null) {
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}
		String token = account.getAccessToken();
		String queryParams = DeviceIdHelper.getQueryParams(context);
		HttpTask httpTask = new HttpTask(context, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure();
				}
			}

			@Override
			public void onSuccess(String data) {
				if (!StringUtils.isBlank(data)) {
					try {
						JSONObject json = new JSONObject(data);
						if (json.has("status")) {
							int status = json.optInt("status");
							if (status != 200) {
								if (json.has("message")) {
									if (!StringUtils.isBlank(json.optString("message"))) {
										String message = json.optString("message");
										if (!StringUtils.isBlank(message)) {
											ToastUtils.showToast(context, message);
										}
									}
								}
								if (callback != null) {
									callback.onFailure();
								}
								return;
							}
						}
						// A null UserAccount from mapping falls through to onFailure.
						if (json.has("code")) {
							int code = json.optInt("code");
							if (code == 0) {
								String dataJson = json.optString("data");
								UserAccount userAccount = new com.google.gson.GsonBuilder().enableComplexMapKeySerialization().serializeNulls().create().fromJson(dataJson,
										new TypeToken<UserAccount>() {
										}.getType());
								if (userAccount != null) {
									if (callback != null) {
										callback.onSuccess(userAccount);
									}
									return;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					callback.onFailure();
				}
			}
		});
		String postArg = "access_token=" + token + queryParams;
		httpTask.execute(Endpoints.userAccountUrl, postArg);
	}

	/**
	 * Sends a boost request to signInUrl for the current account. The boost parameter is added as
	 * boost=1 only when boost equals 1, and any other value omits it. No network check is made.
	 */
	public void boostReward(final ActionCallback callback, int boost) {
		AccountInfo account = new AccountManager(context).getCurrentAccount();
		if (account == null) {
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("access_token=").append(account.getAccessToken());
		sb.append("&appId=").append(7);
		String queryParams = DeviceIdHelper.getQueryParams(context);
		sb.append(queryParams);

		if (boost == 1) {
			sb.append("&boost=").append(boost);
		}

		HttpTask request = new HttpTask(context, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure();
				}
			}

			@Override
			public void onSuccess(String data) {
				if (!StringUtils.isBlank(data)) {
					try {
						JSONObject json = new JSONObject(data);
						// A status other than 200 fails here without a toast, unlike the other
						// status checks.
						if (json.has("status")) {
							int status = json.optInt("status");
							if (status != 200) {
								if (callback != null) {
									callback.onFailure();
								}
								return;
							}
						}
						if (json.has("code")) {
							// getInt throws if code is not numeric, and the broad Exception catch
							// below turns that into failure.
							int code = json.getInt("code");
							if (json.has("message") && !StringUtils.isBlank(json.optString("message"))) {
								StringUtils.isBlank(json.optString("message"));
							}
							// 0 and 304 both count as success
							if (code == 0 || code == 304) {
								if (callback != null) {
									callback.onSuccess();
								}
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					callback.onFailure();
				}
			}
		});
		request.execute(Endpoints.signInUrl, sb.toString());
	}
}
