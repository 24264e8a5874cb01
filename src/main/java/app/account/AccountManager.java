/*
 * Keeps the signed-in account as a single row behind a content provider, and wraps the server
 * calls that create, sign in, change and read that account. Every network method has the same
 * shape: check connectivity, build a form string (usually the stored access token plus
 * DeviceIdHelper query params), and pass the URL and form to HttpTask. Its HttpCallback treats a
 * present "status" other than 200 as failure and "code" 0 as success, then updates the stored row
 * and reports through the callback and, for bind, login and account-info calls, a broadcast.
 * fromCursor and toContentValues map rows to AccountInfo and back using the same column names, so
 * both must change together. The sibling-app helpers read from, and delete from, the same-shaped
 * provider in other installed packages.
 */
package app.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.HttpTask.HttpCallback;
import app.callback.AccountInfoCallback;
import app.callback.ActionCallback;
import app.callback.BooleanCallback;
import app.common.DeviceIdHelper;
import app.common.DeviceUtils;
import app.common.NetworkUtils;
import app.common.StringUtils;
import app.common.ToastUtils;
import level.LevelManager;
import com.teltenex.flashlight.R;

public class AccountManager {

    /**
     * All local reads and writes go through this one URI. syncFromOtherApps and
     * deleteFromOtherApps build sibling URIs from the same path with a different authority, so the
     * path must stay in step with those string builders.
     */
    protected Uri accountUri = Uri.parse("content://com.teltenex.flashlight.accounts.provider.database/name/account");

    /**
     * Used for the resolver, connectivity checks, toasts and broadcasts, including those fired
     * later from HttpTask callbacks that capture it.
     */
    private Context context;

    /**
     * Obtained in the constructor. Each persistence method fetches it again if it is null, so code
     * that clears this field does not break reads or writes.
     */
    protected ContentResolver resolver;

    public AccountManager(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Converts every row to an AccountInfo in row order and closes a non-null cursor before
     * returning, so the caller must not use the cursor afterwards. A null cursor gives an empty
     * list. A cursor with zero rows is closed and also gives an empty list. Columns are found by
     * name, and a missing column (index -1) leaves that field at its AccountInfo default, so a
     * table with fewer columns still loads.
     */
    public static List<AccountInfo> fromCursor(Cursor cursor) {

        List<AccountInfo> infos = new ArrayList<AccountInfo>();

        if (cursor != null) {
            if (cursor.getCount() > 0) {

                // Indexes are resolved once, before the loop, rather than for each row. Each field
                // below tests its own index against -1 before reading.
                int memberId = cursor.getColumnIndex("memberId");
                int memberName = cursor.getColumnIndex("memberName");
                int nickname = cursor.getColumnIndex("nickname");
                int password = cursor.getColumnIndex("password");
                int email = cursor.getColumnIndex("email");
                int mobile = cursor.getColumnIndex("mobile");
                int loginType = cursor.getColumnIndex("loginType");
                int sex = cursor.getColumnIndex("sex");
                int iconUrl = cursor.getColumnIndex("iconUrl");
                int removeAdDay = cursor.getColumnIndex("removeAdDay");
                int qqOpenId = cursor.getColumnIndex("qqOpenId");
                int qqName = cursor.getColumnIndex("qqName");
                // The two bind columns use the lower-case spellings "qqbind" and "wxbind", and
                // toContentValues writes the same spellings. A rename must change both places.
                int qqBind = cursor.getColumnIndex("qqbind");
                int wxOpenId = cursor.getColumnIndex("wxOpenId");
                int wxName = cursor.getColumnIndex("wxName");
                int wxBind = cursor.getColumnIndex("wxbind");
                int modifiedAccount = cursor.getColumnIndex("modifiedAccount");

                int accessToken = cursor.getColumnIndex("accessToken");
                int tokenType = cursor.getColumnIndex("tokenType");
                int expiresIn = cursor.getColumnIndex("expiresIn");
                int newCreated = cursor.getColumnIndex("newCreated");
                int scope = cursor.getColumnIndex("scope");
                int loginTime = cursor.getColumnIndex("loginTime");
                int emptyPwd = cursor.getColumnIndex("emptyPwd");
                int themeIds = cursor.getColumnIndex("themeIds");

                // The getCount() > 0 guard above ensures a first row exists. The loop then visits
                // each row exactly once until isAfterLast.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    AccountInfo info = new AccountInfo();
                    if (memberId != -1) {
                        info.setMemberId(cursor.getString(memberId));
                    }
                    if (memberName != -1) {
                        info.setMemberName(cursor.getString(memberName));
                    }
                    // Flags are stored as integers, and only the value 1 reads as true. Any other
                    // stored number reads as false, and this holds for emptyPwd and newCreated
                    // too.
                    if (modifiedAccount != -1) {
                        info.setModifiedAccount(cursor.getInt(modifiedAccount) == 1);
                    }
                    if (nickname != -1) {
                        info.setNickname(cursor.getString(nickname));
                    }
                    if (password != -1) {
                        info.setPassword(cursor.getString(password));
                    }
                    if (email != -1) {
                        info.setEmail(cursor.getString(email));
                    }
                    if (mobile != -1) {
                        info.setMobile(cursor.getString(mobile));
                    }
                    if (loginType != -1) {
                        info.setLoginType(cursor.getString(loginType));
                    }
                    if (sex != -1) {
                        info.setSex(cursor.getInt(sex));
                    }
                    if (iconUrl != -1) {
                        info.setIconUrl(cursor.getString(iconUrl));
                    }
                    if (removeAdDay != -1) {
                        info.setRemoveAdDay(cursor.getString(removeAdDay));
                    }
                    if (qqOpenId != -1) {
                        info.setQqOpenId(cursor.getString(qqOpenId));
                    }
                    if (qqName != -1) {
                        info.setQqName(cursor.getString(qqName));
                    }
                    if (qqBind != -1) {
                        info.setQqBind(cursor.getString(qqBind));
                    }
                    if (wxOpenId != -1) {
                        info.setWxOpenId(cursor.getString(wxOpenId));
                    }
                    if (wxName != -1) {
                        info.setWxName(cursor.getString(wxName));
                    }
                    if (wxBind != -1) {
                        info.setWxBind(cursor.getString(wxBind));
                    }
                    if (accessToken != -1) {
                        info.setAccessToken(cursor.getString(accessToken));
                    }
                    if (tokenType != -1) {
                        info.setTokenType(cursor.getString(tokenType));
                    }
                    if (expiresIn != -1) {
                        // expiresIn is kept as a whole number that isLoginExpired compares against
                        // elapsed seconds since loginTime.
                        info.setExpiresIn(cursor.getInt(expiresIn));
                    }
                    if (newCreated != -1) {
                        info.setNewCreated(cursor.getInt(newCreated) == 1);
                    }
                    if (scope != -1) {
                        info.setScope(cursor.getString(scope));
                    }
                    if (loginTime != -1) {
                        // loginTime is a millisecond timestamp set from System.currentTimeMillis
                        // at login. syncFromOtherApps compares it across apps to pick the newest
                        // session.
                        info.setLoginTime(cursor.getLong(loginTime));
                    }
                    if (emptyPwd != -1) {
                        info.setEmptyPwd((cursor.getInt(emptyPwd) == 1) ? true : false);
                    }
                    if (themeIds != -1) {
                        info.setThemeIds(cursor.getString(themeIds));
                    }

                    infos.add(info);
                    cursor.moveToNext();
                }
            }
            // The close happens whether or not any rows were read.
            cursor.close();
        }
        return infos;
    }

    /**
     * Builds a fresh list on every call. syncFromOtherApps walks it in this order and stops at the
     * first installed app holding a newer login, so the order decides which sibling wins.
     * deleteFromOtherApps visits every entry.
     */
    private List<String> getSiblingAppPackages() {
        List<String> packages = new ArrayList<String>();
        packages.add("com.teltenex.calculator");
        packages.add("com.taltedex.weather");
        packages.add("com.taltedex.calendar");
        packages.add("com.taltedex.compass");
        packages.add("com.taltedex.alarmcolck");
        packages.add("com.taltedex.whiteflashlight");
        return packages;
    }

    /**
     * Inverse of fromCursor with the same column names. Every field is written, nulls included, so
     * updateAccount overwrites each column with whatever the AccountInfo holds. An AccountInfo
     * built with only a few fields set therefore blanks the others in the row.
     */
    public static ContentValues toContentValues(AccountInfo accountInfo) {
        ContentValues cv = new ContentValues();
        cv.put("memberId", accountInfo.getMemberId());
        cv.put("memberName", accountInfo.getMemberName());
        cv.put("nickname", accountInfo.getNickname());
        cv.put("password", accountInfo.getPassword());
        cv.put("email", accountInfo.getEmail());
        cv.put("mobile", accountInfo.getMobile());
        cv.put("loginType", accountInfo.getLoginType());
        cv.put("sex", accountInfo.getSex());
        cv.put("iconUrl", accountInfo.getIconUrl());
        cv.put("removeAdDay", accountInfo.getRemoveAdDay());
        cv.put("qqOpenId", accountInfo.getQqOpenId());
        cv.put("qqName", accountInfo.getQqName());
        cv.put("qqbind", accountInfo.getQqBind());
        cv.put("wxOpenId", accountInfo.getWxOpenId());
        cv.put("wxName", accountInfo.getWxName());
        cv.put("wxbind", accountInfo.getWxBind());
        // Written explicitly as 1 or 0 so that fromCursor's "== 1" test reads it back. emptyPwd
        // below follows the same rule.
        cv.put("modifiedAccount", accountInfo.isModifiedAccount() ? 1 : 0);

        cv.put("accessToken", accountInfo.getAccessToken());
        cv.put("tokenType", accountInfo.getTokenType());
        cv.put("expiresIn", accountInfo.getExpiresIn());
        // Unlike the two flags around it, this is put as a Boolean value rather than an explicit 1
        // or 0.
        cv.put("newCreated", accountInfo.isNewCreated());
        cv.put("scope", accountInfo.getScope());
        cv.put("loginTime", accountInfo.getLoginTime());
        cv.put("emptyPwd", accountInfo.isEmptyPwd() ? 1 : 0);
        cv.put("themeIds", accountInfo.getThemeIds());
        return cv;
    }

    /**
     * Static check usable from any Context. It builds a throwaway manager and reports true only
     * when the stored account has a non-blank memberId. A null context returns false before any
     * query. When no row exists, getCurrentAccount returns a fresh AccountInfo, so the memberId
     * check still runs without a null guard.
     */
    public static boolean hasLoggedInAccount(Context context) {
        if (context == null) {
            return false;
        }

        AccountManager accoutManager = new AccountManager(context);
        AccountInfo info = accoutManager.getCurrentAccount();
        return !StringUtils.isBlank(info.getMemberId());
    }

    /**
     * 上传应用统计数据
     *
     * @param usages
     * @param callback
     */
    public void uploadUsages(final String usages, final ActionCallback callback) {

        // When offline, the callback fails at once and no request is sent. Unlike the other
        // network methods, no no_network toast is shown here.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // The payload takes the form
        // {"appId":7,"device_token":…,"devBrand":…,"devModel":…,"usages":[…]}, and usages must be
        // a JSON array string. The array is parsed first, so if usages is not valid JSON none of
        // the keys are added and the request carries "{}".
        JSONObject jsonParam = new JSONObject();
        try {
            JSONArray array = new JSONArray(usages);
            jsonParam.put("appId", 7);
            jsonParam.put("device_token", DeviceUtils.getImei(context));
            jsonParam.put("devBrand", DeviceUtils.getBrand());
            jsonParam.put("devModel", DeviceUtils.getModel());

            jsonParam.put("usages", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String accessToken = getCurrentAccount().getAccessToken();
        // Strips every backslash from the serialized JSON. Android's org.json writes "/" as "\/",
        // so a value "a/b" serializes as "a\/b" and is sent as "a/b".
        String jsonValue = jsonParam.toString().replace("\\", "");

        // Percent-encodes the JSON so that its &, =, quotes and braces stay inside the usageString
        // field instead of splitting the form.
        String param = Uri.encode(jsonValue);

        // Appended directly after the last field with no separator added here. Every method in
        // this class concatenates it the same way.
        String handleData = DeviceIdHelper.getQueryParams(context);

        HttpCallback accountFetchCallback = new HttpCallback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String data) {

                // A blank body, unparsable JSON, a missing "code", or a non-zero code all fall
                // through to the single onFailure at the end. Only the two early returns report an
                // outcome before that point.
                if (!StringUtils.isBlank(data)) {

                    try {
                        JSONObject ob = new JSONObject(data);

                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;

                        }

                        // getInt throws when "code" is not numeric. The catch then lets control
                        // reach the final onFailure.
                        if (ob.has("code") && ob.getInt("code") == 0) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.onFailure();
                }
            }

        };

        // 上传统计信息
        HttpTask task = new HttpTask(context, accountFetchCallback);
        // The access token is concatenated as stored, with no encoding, while usageString is the
        // encoded JSON.
        String form = "access_token=" + accessToken + "&usageString=" + param + handleData;
        String[] params = {ApiUrls.collectMemberUsageUrl, form};
        task.execute(params);

    }

    /**
     * 绑定手机号码
     *
     * @param mobile
     * @param wrapParams
     * @param callback
     */
    public void bindPhone(final String mobile, String wrapParams, final ActionCallback callback) {

        // When offline, shows the no_network toast, fails the callback and sends nothing.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // Snapshot of the stored row taken before the request. On success only its mobile field
        // changes and the whole snapshot is written back, so any edit to the row made while the
        // request was in flight is overwritten.
        final AccountInfo currentInfo = getCurrentAccount();
        HttpCallback bindCallback = new HttpCallback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String data) {

                System.out.println("@@@@ toBindPhone data  " + data);

                if (!StringUtils.isBlank(data)) {
                    try {
                        JSONObject ob = new JSONObject(data);

                        // Any non-blank server message is toasted first, before status or code is
                        // examined, so the user sees it on both success and failure.
                        if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                            ToastUtils.showToast(context, ob.optString("message"));
                        }

                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;

                        }

                        // The new mobile is saved locally before the callback and broadcast fire.
                        // Listeners that call getCurrentAccount during either one already see the
                        // new number.
                        if (ob.has("code") && ob.getInt("code") == 0) {
                            currentInfo.setMobile(mobile);
                            updateAccount(currentInfo);
                            if (callback != null) {
                                callback.onSuccess();
                            }

                            // 发送广播
                            Intent loginIntent = new Intent("doudou.action.bind.success");
                            // The bindType value "phone" lets receivers of the shared bind-success
                            // action tell this bind apart from the third-party binds, which put
                            // their thirdType value here instead.
                            loginIntent.putExtra("bindType", "phone");
                            context.sendBroadcast(loginIntent);
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onFailure();
                }

            }

        };

        HttpTask task = new HttpTask(context, bindCallback);
        // wrapParams is sent unchanged as the whole form body. Nothing from the stored account or
        // DeviceIdHelper is added, so the caller must include everything the endpoint needs.
        String[] paramsArray = {ApiUrls.bindMobileUrl, wrapParams};
        task.execute(paramsArray);

    }

    /**
     * @param mActivityContext
     * @param thirdType
     * @param openId
     * @param callback
     */
    public void bindThirdParty(Context mActivityContext, String params, final String openId, final String thirdType,
                               final ActionCallback callback) {

        // Every failure path in this method (offline, error status, unusable body, transport
        // failure) also broadcasts the bind-fail action, so UI that listens only for broadcasts
        // still learns of failures.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
            // 发送广播
            Intent loginIntent = new Intent("doudou.action.bind.fail");
            context.sendBroadcast(loginIntent);
            return;
        }

        // The form is built from the stored token together with the openId and thirdType
        // arguments.
        String accessToken = getCurrentAccount().getAccessToken();

        String handleData = DeviceIdHelper.getQueryParams(context);
        HttpCallback bindThirdCallback = new HttpCallback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }

                // 发送广播
                Intent loginIntent = new Intent("doudou.action.bind.fail");
                context.sendBroadcast(loginIntent);
            }

            @Override
            public void onSuccess(String data) {

                System.out.println("@@@@ toBindThird  data is  " + data);

                if (!StringUtils.isBlank(data)) {

                    try {
                        JSONObject ob = new JSONObject(data);

                        if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                            ToastUtils.showToast(context, ob.optString("message"));
                        }

                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            // 发送广播
                            Intent loginIntent = new Intent("doudou.action.bind.fail");
                            context.sendBroadcast(loginIntent);
                            return;

                        }

                        // The stored row is read again at response time rather than captured
                        // before the request. A thirdType that matches neither branch changes
                        // neither openId field, but the row is still written and success is
                        // reported.
                        if (ob.has("code") && ob.getInt("code") == 0) {
                            AccountInfo currentInfo = getCurrentAccount();
                            if (thirdType == "qq") {
                                currentInfo.setQqOpenId(openId);
                            } else if (thirdType == "wx") {
                                currentInfo.setWxOpenId(openId);
                            }
                            updateAccount(currentInfo);
                            if (callback != null) {
                                callback.onSuccess();
                            }

                            // 发送广播
                            Intent loginIntent = new Intent("doudou.action.bind.success");
                            // Receivers get the thirdType value itself, distinguishing these binds
                            // from the "phone" bind.
                            loginIntent.putExtra("bindType", thirdType);
                            context.sendBroadcast(loginIntent);
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.onFailure();
                }

                // 发送广播
                Intent loginIntent = new Intent("doudou.action.bind.fail");
                context.sendBroadcast(loginIntent);

            }

        };

        // HttpTask receives the activity context passed in, while toasts and broadcasts in the
        // callback use the manager's own context.
        HttpTask task = new HttpTask(mActivityContext, bindThirdCallback);
        String form = "access_token=" + accessToken + "&openId=" + openId + "&thirdType=" + thirdType + handleData;
        String[] paramsArray = {ApiUrls.bindThirdOauthUrl, form};
        task.execute(paramsArray);

    }

    /**
     * Splits the stored themeIds on the literal separator that addThemeId writes. For example,
     * "3&=&7&=&12" gives [3, 7, 12]. An empty value, or the literal text "null" (which
     * fetchAccountInfo can store through optString), gives an empty list. A new mutable list is
     * returned on every call.
     */
    public ArrayList<String> getThemeIdList() {
        ArrayList<String> themeIdList = new ArrayList<String>();

        AccountInfo info = getCurrentAccount();
        String themeIds = info.getThemeIds();
        if (TextUtils.isEmpty(themeIds) || "null".equals(themeIds)) {
            return themeIdList;
        } else {
            // split treats its argument as a regex, but "&=&" contains no special characters and
            // so matches literally. Trailing empty pieces are dropped, so "5&=&" gives [5], and a
            // value that is exactly "&=&" gives an empty array, which the size check below
            // handles.
            String[] themeIdsArr = themeIds.split("&=&");
            List<String> iList = Arrays.asList(themeIdsArr);
            if (iList.size() > 0) {
                themeIdList.addAll(iList);
            }
        }

        return themeIdList;
    }

    /**
     * Appends one id with the "&=&" separator and writes the full row back. There is no duplicate
     * check, so adding 5 to "5" stores "5&=&5".
     */
    public void addThemeId(String themeId) {
        AccountInfo info = getCurrentAccount();
        String themeIds = info.getThemeIds();
        // An empty or literal "null" value is replaced rather than appended to, so "null" never
        // becomes "null&=&5".
        if (TextUtils.isEmpty(themeIds) || "null".equals(themeIds)) {
            themeIds = themeId;
        } else {
            themeIds = themeIds + "&=&" + themeId;
        }

        info.setThemeIds(themeIds);
        updateAccount(info);
    }

    /**
     * 解除第三方登录
     *
     * @param mActivityContext
     * @param openId
     * @param thirdType
     * @param callback
     */
    public void unbindThirdParty(Context mActivityContext, String openId, final String thirdType,
                                 final ActionCallback callback) {

        // The offline path sends the same bind-fail action that the bind methods use.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
            // 发送广播
            Intent loginIntent = new Intent("doudou.action.bind.fail");
            context.sendBroadcast(loginIntent);
            return;
        }

        String accessToken = getCurrentAccount().getAccessToken();

        String handleData = DeviceIdHelper.getQueryParams(context);
        HttpCallback bindThirdCallback = new HttpCallback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }

                // 发送广播
                Intent loginIntent = new Intent("doudou.action.bind.fail");
                context.sendBroadcast(loginIntent);
            }

            @Override
            public void onSuccess(String data) {
                if (!StringUtils.isBlank(data)) {

                    try {
                        JSONObject ob = new JSONObject(data);

                        if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                            ToastUtils.showToast(context, ob.optString("message"));
                        }

                        // On this path only the callback is failed and no bind-fail broadcast is
                        // sent, unlike the transport-failure and fall-through paths in this
                        // method.
                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;

                        }

                        // On success the matching openId is set to an empty string, not null, and
                        // the row is saved. The broadcast is the unbind-success action carrying
                        // thirdType in bindType, while every failure reuses the bind-fail action.
                        if (ob.has("code") && ob.getInt("code") == 0) {
                            AccountInfo currentInfo = getCurrentAccount();
                            if (thirdType == "qq") {
                                currentInfo.setQqOpenId("");
                            } else if (thirdType == "wx") {
                                currentInfo.setWxOpenId("");
                            }
                            updateAccount(currentInfo);
                            if (callback != null) {
                                callback.onSuccess();
                            }

                            // 发送广播
                            Intent loginIntent = new Intent("doudou.action.unbind.success");
                            loginIntent.putExtra("bindType", thirdType);
                            context.sendBroadcast(loginIntent);
                            return;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.onFailure();
                }

                // 发送广播
                Intent loginIntent = new Intent("doudou.action.bind.fail");
                context.sendBroadcast(loginIntent);

            }

        };

        HttpTask task = new HttpTask(mActivityContext, bindThirdCallback);
        // The request carries only the token, thirdType and device params.
        String params = "access_token=" + accessToken + "&thirdType=" + thirdType + handleData;
        String[] paramsArray = {ApiUrls.unbindThirdOauthUrl, params};
        task.execute(paramsArray);
    }

    /**
     * Rewrites every column of the rows whose memberId matches and returns the provider's count of
     * changed rows. A return of 0 means no row had that memberId, and nothing is inserted in that
     * case, so creating the row is saveAccount's job. String.valueOf turns a null memberId into
     * the text "null" for the selection argument.
     */
    public int updateAccount(AccountInfo accountInfo) {
        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        ContentValues cv = toContentValues(accountInfo);

        // The selection matches on memberId, so callers that change memberId first, as
        // fetchAccountInfo does, update only a row that already holds the new id.
        return resolver.update(accountUri, cv, "memberId = ?", new String[]{String.valueOf(accountInfo.getMemberId())});
    }

    /**
     * 修改密码
     *
     * @param oldPwd
     * @param newPwd
     * @param callback
     */
    public void changePassword(String oldPwd, final String newPwd, final ActionCallback callback) {

        // When offline, shows the no_network toast, fails the callback and sends nothing.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        final AccountInfo currentInfo = getCurrentAccount();

        // The form carries the token, the encoded new password and the device params, then the old
        // password only when it is non-blank.
        StringBuilder sb = new StringBuilder();
        sb.append("access_token=").append(currentInfo.getAccessToken());
        sb.append("&newPassword=");
        sb.append(Uri.encode(newPwd));
        sb.append(DeviceIdHelper.getQueryParams(context));

        // A blank oldPwd leaves the password field out entirely. This pairs with the success path
        // clearing the emptyPwd flag.
        if (!StringUtils.isBlank(oldPwd)) {
            sb.append("&password=").append(Uri.encode(oldPwd));
        }

        HttpCallback fetchChangePasswordCallback = new HttpCallback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String data) {
                System.out.println("@@@@ changePwd  data is  " + data);
                if (!StringUtils.isBlank(data)) {

                    try {
                        JSONObject ob = new JSONObject(data);

                        if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                            ToastUtils.showToast(context, ob.optString("message"));
                        }

                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;

                        }

                        // Only the emptyPwd flag changes locally. No password column is written
                        // here.
                        if (ob.has("code") && ob.getInt("code") == 0) {
                            currentInfo.setEmptyPwd(false);
                            updateAccount(currentInfo);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.onFailure();
                }

            }

        };

        HttpTask task = new HttpTask(context, fetchChangePasswordCallback);
        String params = sb.toString();
        String[] paramsArray = {ApiUrls.changePasswordUrl, params};
        task.execute(paramsArray);
    }

    /**
     * Uses the same empty-or-"null" test as getThemeIdList. A stored value such as "&=&" counts as
     * having ids here, yet yields an empty list there.
     */
    public boolean hasThemeIds() {

        AccountInfo info = getCurrentAccount();
        String themeIds = info.getThemeIds();
        if (TextUtils.isEmpty(themeIds) || "null".equals(themeIds)) {
            return false;
        }
        return true;
    }

    /**
     * Asks the server whether a field value passes its checks. The server message is toasted only
     * on failure paths, never on success.
     */
    public void checkFieldValid(String fleldType, final String fieldValue, final ActionCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String handleData = DeviceIdHelper.getQueryParams(context);
        HttpCallback fetchCheckFieldCallback = new HttpCallback() {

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
                        JSONObject ob = new JSONObject(data);

                        // Here the message toast comes only after a non-200 status, unlike the
                        // bind and SMS methods, which toast any message up front.
                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                                ToastUtils.showToast(context, ob.optString("message"));
                            }
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;
                        }

                        // Success needs code 0 and a "data" key, but the data value itself is not
                        // inspected, so {"code":0,"data":"false"} still counts as success. Any
                        // other parsed response toasts its message and fails.
                        if (ob.has("code") && ob.getInt("code") == 0 && ob.has("data")
                                && ob.optString("data") != null) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        } else {
                            if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                                ToastUtils.showToast(context, ob.optString("message"));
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

        };

        HttpTask task = new HttpTask(context, fetchCheckFieldCallback);
        // fieldType and fieldValue are concatenated without Uri.encode, unlike the password fields
        // elsewhere in this class.
        String params = "fieldType=" + fleldType + "&fieldValue=" + fieldValue + handleData;

        String[] paramsArray = {ApiUrls.memberCheckFieldUrl, params};
        task.execute(paramsArray);
    }

    /**
     * Produces three outcomes. onFailure fires when offline, on a non-200 status, or on a blank or
     * unparsable body. onResult(true) fires only for code 0 with data equal to "true".
     * onResult(false) fires for every other parsed response, including a non-zero code.
     */
    public void checkIsExists(String fieldType, String fieldValue, final BooleanCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String handlerData = DeviceIdHelper.getQueryParams(context);
        HttpCallback fetchCheckExistsCallback = new HttpCallback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String data) {

                System.out.println("@@@@ checkIsExists data is  " + data);
                if (!StringUtils.isBlank(data)) {

                    try {
                        JSONObject ob = new JSONObject(data);

                        // The callback is failed before the message is toasted here, the reverse
                        // of the order used in checkFieldValid.
                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                                ToastUtils.showToast(context, ob.optString("message"));
                            }

                            return;
                        }

                        // Because callback != null is part of this condition, a null callback
                        // falls into the else branch, which tests it again and does nothing.
                        if (ob.has("code") && ob.getInt("code") == 0 && ob.has("data") && callback != null
                                && ob.optString("data") != null) {
                            // optString converts a JSON boolean to text, so both {"data":true} and
                            // {"data":"true"} give onResult(true). Any other value, such as
                            // "false" or "1", gives false.
                            if (ob.optString("data").equals("true")) {
                                callback.onResult(true);
                            } else {
                                callback.onResult(false);
                            }
                            return;
                        } else {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.onFailure();
                }

            }

        };

        HttpTask task = new HttpTask(context, fetchCheckExistsCallback);
        String params = "fieldType=" + fieldType + "&fieldValue=" + fieldValue + handlerData;

        String[] paramsArray = {ApiUrls.memberExistsFieldUrl, params};

        task.execute(paramsArray);
    }

    /**
     * Checks an SMS code with the server only and changes no local state. The mobile and smsCode
     * values are sent unencoded.
     */
    public void verifySmsCode(Context mActivityContext, final String mobile, String smsCode,
                              final ActionCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String handleData = DeviceIdHelper.getQueryParams(context);
        HttpCallback verifySmsCallback = new HttpCallback() {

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
                        JSONObject ob = new JSONObject(data);

                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                                ToastUtils.showToast(context, ob.optString("message"));
                            }
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;
                        }

                        // A non-zero code toasts the server message and then falls through to the
                        // final onFailure.
                        if (ob.has("code") && ob.getInt("code") == 0) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        } else {
                            if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                                ToastUtils.showToast(context, ob.optString("message"));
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

        };

        HttpTask task = new HttpTask(mActivityContext, verifySmsCallback);
        // HttpTask receives the activity context argument, not the manager's context.
        String params = "mobile=" + mobile + "&smsCode=" + smsCode + handleData;

        String[] paramsArray = {ApiUrls.checkSmsUrl, params};

        task.execute(paramsArray);

    }

    /**
     * Stores an empty string, which getThemeIdList and hasThemeIds both read as having no ids. The
     * whole row is rewritten through updateAccount.
     */
    public void clearThemeIds() {
        AccountInfo info = getCurrentAccount();
        String themeIds = "";
        info.setThemeIds(themeIds);

        updateAccount(info);
    }

    /**
     * Deletes every row behind accountUri with no selection. Since saveAccount keeps at most one
     * row, this removes the local sign-in.
     */
    public void removeAccount(String memberId) {
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        resolver.delete(accountUri, null, null);

    }

    /**
     * Reads all rows and returns the last one, then adds score and level values from LevelManager,
     * which are not columns of the table. With no rows it returns a new empty AccountInfo, never
     * null, so callers chain getters directly. Each call queries the provider again, so the
     * methods here read it once where they need a consistent snapshot.
     */
    public AccountInfo getCurrentAccount() {

        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        List<AccountInfo> listAccount = new ArrayList<AccountInfo>();
        String query = null;
        // A null projection and a null selection return every column of every row.
        Cursor cursor = resolver.query(accountUri, null, query, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                listAccount.addAll(fromCursor(cursor));
            }
        }

        // saveAccount normally leaves one row. If several exist, the last one read is treated as
        // current, and syncFromOtherApps uses the same rule for sibling data.
        if (listAccount.size() > 0) {
            // 如果有多个，返回最后一个
            final AccountInfo accountInfo = listAccount.get(listAccount.size() - 1);

            // 获取本地积分信息
            LevelManager manager = new LevelManager(context);
            // The unit name shown to the user gets a fixed prefix, and the other values are copied
            // from LevelManager unchanged. These fields are set on each read and are never written
            // to the table by toContentValues.
            accountInfo.setScoreUnitName("我的" + manager.getScoreUnitName());
            accountInfo.setScoreShiftDesc(manager.getScoreShiftDesc());
            accountInfo.setScoreUnitsPerYuan(manager.getScoreUnitsPerYuan());

            // 等级
            accountInfo.setLevel(manager.getLevel());
            accountInfo.setLevelName(manager.getLevelName());
            accountInfo.setTotalScore(manager.getTotalScore());

            return accountInfo;
        } else
            return new AccountInfo();
    }

    /**
     * Asks the server to send a code to the given mobile. Only the callback and any toast report
     * the outcome, and no local state changes.
     */
    public void sendSmsCode(final String mobile, final ActionCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String handleData = DeviceIdHelper.getQueryParams(context);

        HttpCallback sendSmsCallback = new HttpCallback() {

            @Override
            public void onFailure() {

                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String data) {

                System.out.println("@@@@ getSmsCode  data is  " + data);
                if (!StringUtils.isBlank(data)) {

                    try {
                        JSONObject ob = new JSONObject(data);

                        // The message is toasted before the status check, so the server text is
                        // shown on both success and error.
                        if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                            ToastUtils.showToast(context, ob.optString("message"));
                        }

                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;
                        }

                        if (ob.has("code") && ob.getInt("code") == 0) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onFailure();
                }
            }

        };

        HttpTask task = new HttpTask(context, sendSmsCallback);
        // The mobile value is sent unencoded, followed by the device params.
        String params = "mobile=" + mobile + handleData;

        String[] paramsArray = {ApiUrls.sendSmsUrl, params};

        task.execute(paramsArray);
    }

    /**
     * Refreshes the profile, the app settings and the score state from the server into the stored
     * row and LevelManager. Unlike most methods here, it does not check connectivity first. Every
     * outcome is mirrored by an account-info success or fail broadcast for listeners without a
     * callback.
     */
    public void fetchAccountInfo(final AccountInfoCallback callback) {

        String accessToken = getCurrentAccount().getAccessToken();
        String handleData = DeviceIdHelper.getQueryParams(context);

        HttpCallback accountFetchCallback = new HttpCallback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
                context.sendBroadcast(new Intent("doudou.action.account.info.fail"));
            }

            @Override
            public void onSuccess(String data) {
                if (!StringUtils.isBlank(data)) {
                    try {
                        JSONObject ob = new JSONObject(data);

                        // A status of 401 calls onUnauthorized, broadcasts fail and stops, but
                        // only when a callback exists. With a null callback, a 401 falls to the
                        // generic path below, which broadcasts fail once. Other statuses toast the
                        // server message before failing.
                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (ob.optInt("status") == 401) {
                                if (callback != null) {
                                    callback.onUnauthorized();
                                    context.sendBroadcast(new Intent("doudou.action.account.info.fail"));
                                    return;
                                }

                            } else {
                                if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                                    String hmsg = ob.optString("message");
                                    if (!StringUtils.isBlank(hmsg)) {
                                        ToastUtils.showToast(context, hmsg);
                                    }
                                }
                            }

                            if (callback != null) {
                                callback.onFailure();
                            }
                            context.sendBroadcast(new Intent("doudou.action.account.info.fail"));
                            return;
                        }

                        LevelManager manager = new LevelManager(context);

                        // Starts from the stored row so that columns the server does not return
                        // (token, tokenType, scope, loginTime, loginType) are kept while the
                        // profile fields are overwritten.
                        AccountInfo currentInfo = getCurrentAccount();

                        // optString returns "" for a missing key, so a response without "email",
                        // for example, blanks the stored email rather than keeping it.
                        currentInfo.setMemberId(ob.optString("memberId"));
                        currentInfo.setMemberName(ob.optString("memberName"));
                        currentInfo.setEmail(ob.optString("email"));
                        currentInfo.setMobile(ob.optString("mobile"));
                        currentInfo.setQqOpenId(ob.optString("qqOpenId"));
                        currentInfo.setWxOpenId(ob.optString("wxOpenId"));

                        // Nickname is the one profile field kept when the server sends a blank
                        // value.
                        if (!StringUtils.isBlank(ob.optString("nickname"))) {
                            currentInfo.setNickname(ob.optString("nickname"));
                        }

                        currentInfo.setSex(ob.optInt("sex"));
                        currentInfo.setIconUrl(ob.optString("icon"));
                        // optBoolean gives false when the key is missing. The server key
                        // chgMemberName feeds the modifiedAccount flag.
                        currentInfo.setEmptyPwd(ob.optBoolean("emptyPwd"));
                        currentInfo.setModifiedAccount(ob.optBoolean("chgMemberName"));

                        // getString also returns the JSON text of a nested object, which is then
                        // parsed again. The block is skipped when sysSetting is absent, blank or
                        // the literal "null". Apart from chgMemberNameDesc, its values go to
                        // LevelManager, not to the account row.
                        if (ob.has("sysSetting") && !StringUtils.isBlank(ob.getString("sysSetting"))
                                && !ob.getString("sysSetting").equals("null")) {
                            JSONObject sysSetting = new JSONObject(ob.getString("sysSetting"));
                            if (sysSetting.has("chgMemberNameDesc")) {
                                currentInfo.setChgMemberNameDesc(sysSetting.optString("chgMemberNameDesc"));
                            }
                            if (sysSetting.has("scoreUnitName")) {
                                manager.setScoreUnitName(sysSetting.optString("scoreUnitName"));
                            }
                            if (sysSetting.has("scoreShiftDesc")) {
                                manager.setScoreShiftDesc(sysSetting.optString("scoreShiftDesc"));
                            }
                            if (sysSetting.has("scoreUnitsPerYuan")) {
                                // The server value is read as a double and cast, which truncates
                                // toward zero: 2.9 becomes 2 and -1.5 becomes -1.
                                manager.setScoreUnitsPerYuan((int) sysSetting.optDouble("scoreUnitsPerYuan"));
                            }
                        }

                        // appObj is required. If it is missing, getString throws, the catch ends
                        // in failure, and nothing is saved to the row, although any LevelManager
                        // values from sysSetting have already been written.
                        JSONObject appObj = new JSONObject(ob.getString("appObj"));
                        currentInfo.setRemoveAdDay(appObj.optString("removeAdDay"));
                        currentInfo.setThemeIds(appObj.optString("themeIds"));

                        // 从服务器获取时，就将数据保存在本地
                        if (ob.has("scoreObj")) {
                            // scoreObj values are stored only in LevelManager, where
                            // getCurrentAccount reads them back. A key with the wrong type makes
                            // getString or getInt throw, which abandons the row update.
                            JSONObject scoreObj = new JSONObject(ob.getString("scoreObj"));

                            // 总积分
                            if (scoreObj.has("totalScore")) {
                                manager.setTotalScore(scoreObj.getString("totalScore"));
                            }

                            // 今日积分
                            if (scoreObj.has("todayScore")) {
                                manager.setTodayScore(scoreObj.getString("todayScore"));
                            }

                            // 可提现积分
                            if (scoreObj.has("withdrawScore")) {
                                manager.setWithdrawScore(scoreObj.getString("withdrawScore"));
                            }

                            // 等级
                            if (scoreObj.has("level")) {
                                manager.setLevel(scoreObj.getInt("level"));
                            }

                            // 等级名称
                            if (scoreObj.has("levelName")) {
                                manager.setLevelName(scoreObj.getString("levelName"));
                            }

                            // 签到加成
                            if (scoreObj.has("signBoost")) {
                                int signB = scoreObj.getInt("signBoost");
                                manager.setSignBoost(signB);
                                // Values strictly above 100 set the boosted flag: 120 sets it
                                // true, while 100 or less sets it false.
                                if (signB > 100) {
                                    manager.setSignBoosted(true);
                                } else {
                                    manager.setSignBoosted(false);
                                }
                            }

                            // 当天签到积分
                            if (scoreObj.has("todaySignScore")) {
                                manager.setTodaySignScore(scoreObj.getInt("todaySignScore"));
                            }

                            // 当天签到基础积分
                            if (scoreObj.has("todaySignBase")) {
                                manager.setTodaySignBase(scoreObj.getInt("todaySignBase"));
                            }

                        }

                        // The row is saved before the callback and the success broadcast, so
                        // listeners calling getCurrentAccount see the new data. The update matches
                        // on the memberId that the server just returned.
                        updateAccount(currentInfo);
                        if (callback != null) {
                            callback.onSuccess(currentInfo);
                        }
                        context.sendBroadcast(new Intent("doudou.action.account.info.success"));
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onFailure();
                }
                context.sendBroadcast(new Intent("doudou.action.account.info.fail"));
            }

        };

        HttpTask task = new HttpTask(context, accountFetchCallback);
        String params = "access_token=" + accessToken + "&appId=7" + handleData;
        String[] paramsArray = {ApiUrls.getMemberInfoUrl, params};
        task.execute(paramsArray);
    }

    /**
     * 同步兄弟应用账户信息
     *
     * @param mActivityContext
     */
    public void syncFromOtherApps(Context mActivityContext) {
        try {

            // Adopts the account of the first installed sibling, in list order, whose last stored
            // row has a newer loginTime than the local account, then stops. For example, with a
            // local time of 1000 and siblings at 900 then 1500, the second sibling's account is
            // saved. Any exception ends the whole sync after printing its stack trace.
            List<String> packages = getSiblingAppPackages();

            for (int i = 0; i < packages.size(); i++) {
                String packageStr = packages.get(i);

                boolean installed = DeviceUtils.isAppInstalled(mActivityContext, packageStr);

                if (installed) {

                    String uriStr = "content://" + packageStr + ".accounts.provider.database/name/account";
                    List<AccountInfo> listAccount = new ArrayList<AccountInfo>();
                    Uri uri = Uri.parse(uriStr);
                    Cursor cursor = null;
                    try {
                        // A provider that refuses the query throws a RuntimeException, such as
                        // SecurityException, which the empty catch below swallows without logging,
                        // so that app is simply skipped.
                        cursor = mActivityContext.getContentResolver().query(uri, null, null, null, null);

                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                listAccount.addAll(fromCursor(cursor));
                            }
                        }

                    } catch (RuntimeException e) {
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // As in getCurrentAccount, the last row read stands for that sibling's
                    // account.
                    if (listAccount.size() > 0) {
                        // 如果有多个，取最后一个
                        AccountInfo accountInfoTem = listAccount.get(listAccount.size() - 1);
                        long otherLoginTime = accountInfoTem.getLoginTime();
                        long thisLoginTime = getCurrentAccount().getLoginTime();

                        // A local loginTime of 0 means nothing is stored locally, so any sibling
                        // account with rows is taken. Otherwise the sibling must be strictly
                        // newer. A sibling that is not newer is passed over and the loop continues
                        // to the next app.
                        if (thisLoginTime == 0 || thisLoginTime < otherLoginTime) {
                            // 将信息保存到本地
                            saveAccount(accountInfoTem);
                            return;
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 登录是否超时
     *
     * @return
     */
    public boolean isLoginExpired() {

        // The account is read before the login check, and hasLoggedInAccount queries the provider
        // again.
        AccountInfo accountInfo = getCurrentAccount();
        int expiresIn = 0;
        long loginTime = 0;
        // With no signed-in account this reports not expired, so callers must test
        // hasLoggedInAccount separately to detect a signed-out state.
        if (!hasLoggedInAccount(context)) {
            return false;
        }
        expiresIn = accountInfo.getExpiresIn();
        loginTime = accountInfo.getLoginTime();
        long currTime = System.currentTimeMillis();
        // Integer division turns elapsed milliseconds into whole seconds, and the session counts
        // as expired only when that exceeds expiresIn. For example, 7,201,000 ms gives 7201, which
        // is expired for an expiresIn of 7200, while exactly 7200 is not. A loginTime later than
        // the clock gives a negative period, which never counts as expired.
        long period = (currTime - loginTime) / 1000;
        if (period > expiresIn) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 登录调用
     *
     * @param userName
     * @param psw
     * @param callback
     */
    public void loginWithPassword(String userName, String psw, final WechatUserInfo wechatUserInfo, String smsCode,
                                  final String authType, final ActionCallback callback) {

        // The offline path also sends the login-fail broadcast, as every failure path in this
        // method does.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
            context.sendBroadcast(new Intent("doudou.action.account.login.fail"));
            return;
        }

        // Builds the token request form. Username and password are URL-encoded, while authType,
        // smsCode and the device values are appended as they are.
        StringBuilder sb = new StringBuilder();
        sb.append("grant_type=").append("password");
        sb.append("&client_id=").append("Android");
        sb.append("&client_secret=").append("YOUR_CLIENT_SECRET");
        sb.append("&auth_type=").append(authType);
        sb.append("&username=").append(Uri.encode(userName));
        sb.append("&password=").append(Uri.encode(psw));
        sb.append("&appId=").append(7);
        sb.append("&device_token=").append(DeviceUtils.getImei(context));
        sb.append(DeviceIdHelper.getQueryParams(context));

        // sms_code is added only when non-blank, so the same request serves both password and code
        // sign-in.
        if (!StringUtils.isBlank(smsCode)) {
            sb.append("&sms_code=").append(smsCode);
        }

        // The extra profile JSON is added only when wechatUserInfo is given and authType is one of
        // the two third-party values. It carries nickname, sex and icon, and like uploadUsages it
        // strips backslashes and then URL-encodes the result.
        if ((wechatUserInfo != null)
                && ((authType == "qqLogin") || (authType == "wxLogin"))) {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("nickname", wechatUserInfo.getNickname());
                jsonParam.put("sex", wechatUserInfo.getSex());
                jsonParam.put("icon", wechatUserInfo.getHeadImageUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonValue = jsonParam.toString().replace("\\", "");
            String param = Uri.encode(jsonValue);
            sb.append("&extra=").append(param);
        }

        HttpCallback loginCallback = new HttpCallback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
                context.sendBroadcast(new Intent("doudou.action.account.login.fail"));
            }

            @Override
            public void onSuccess(String data) {

                // Catching Exception also covers Gson parse errors, so any problem ends in the
                // generic failure toast, callback and broadcast.
                try {

                    System.out.println("@@@@ loginAndInit  data is  " + data);

                    if (!StringUtils.isBlank(data)) {

                        JSONObject ob = new JSONObject(data);

                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                                ToastUtils.showToast(context, ob.optString("message"));
                            }
                            if (callback != null) {
                                callback.onFailure();
                            }
                            context.sendBroadcast(new Intent("doudou.action.account.login.fail"));
                            return;
                        }

                        // Gson maps the whole body onto MemberAuthResult. Success depends only on
                        // a non-blank access token, and no "code" field is checked.
                        MemberAuthResult memberAuth = new com.google.gson.GsonBuilder().enableComplexMapKeySerialization().serializeNulls().create().fromJson(data,
                                new com.google.gson.reflect.TypeToken<MemberAuthResult>() {
                                }.getType());

                        if ((memberAuth != null) && (!StringUtils.isBlank(memberAuth.getAccessToken()))) {

                            // A fresh AccountInfo is used, not the stored row, so profile fields
                            // stay empty until fetchAccountInfo fills them. loginTime is taken now
                            // and later drives isLoginExpired and sibling sync.
                            AccountInfo info = new AccountInfo();
                            info.setMemberId(memberAuth.getMemberId());
                            info.setAccessToken(memberAuth.getAccessToken());
                            info.setTokenType(memberAuth.getTokenType());
                            info.setExpiresIn(memberAuth.getExpiresIn());
                            info.setScope(memberAuth.getScope());

                            info.setLoginTime(System.currentTimeMillis());
                            info.setLoginType(authType);

                            // saveAccount clears the table first, so any previous account is
                            // replaced by this session.
                            saveAccount(info);

                            if (!StringUtils.isBlank(memberAuth.getMessage())) {
                                ToastUtils.showToast(context, memberAuth.getMessage());
                            } else {
                                ToastUtils.showToast(context, "登录成功");
                            }

                            // 回调
                            if (callback != null) {
                                callback.onSuccess();
                            }

                            // 发送广播
                            Intent loginIntent = new Intent("doudou.action.account.login.success");
                            context.sendBroadcast(loginIntent);

                            return;

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached on a blank body, a missing token or any exception. A non-200 status
                // returned earlier with its own message toast and skips this generic one.
                ToastUtils.showToast(context, "登录失败");
                if (callback != null) {
                    callback.onFailure();
                }

                // 发送广播
                Intent loginIntent = new Intent("doudou.action.account.login.fail");
                context.sendBroadcast(loginIntent);

            }
        };

        HttpTask task = new HttpTask(context, loginCallback);
        String[] params = {ApiUrls.oauthTokenUrl, sb.toString()};
        task.execute(params);

    }

    /**
     * Ends the session on the server only and leaves the stored row alone, so local sign-out is
     * clearAccount's job. The token comes from the caller rather than from the stored account, and
     * there is no connectivity check.
     */
    public void logout(Context mActivityContext, String accessToken, final ActionCallback callback) {

        String handlerData = DeviceIdHelper.getQueryParams(context);

        HttpCallback logoutCallback = new HttpCallback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String data) {
                System.out.println("@@@ data is " + data);
                if (!StringUtils.isBlank(data)) {

                    try {
                        JSONObject ob = new JSONObject(data);

                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;

                        }

                        if (ob.has("code") && ob.getInt("code") == 0) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onFailure();
                }

            }

        };
        // HttpTask receives the activity context, while the callback's toasts use none and its
        // callbacks run unchanged.
        HttpTask logoutTask = new HttpTask(mActivityContext, logoutCallback);
        String params = "access_token=" + accessToken + handlerData;
        String[] paramsArray = {ApiUrls.logoutUrl, params};
        logoutTask.execute(paramsArray);
    }

    /**
     * 清除本地账户信息
     */
    public boolean clearAccount() {
        // Local sign-out runs only when a stored account has a memberId. It removes the local row,
        // clears the sibling apps' account rows and resets LevelManager. The method returns true
        // in every case.
        AccountInfo info = getCurrentAccount();
        if (info != null && !StringUtils.isBlank(info.getMemberId())) {
            removeAccount(info.getMemberId());
            // Clearing the siblings as well means a later syncFromOtherApps cannot restore this
            // account from them.
            deleteFromOtherApps();

            // 清除积分信息
            LevelManager manager = new LevelManager(context);
            manager.clear();
        }

        return true;
    }

    /**
     * 注册
     *
     * @param mobile
     * @param password
     * @param inviteCode
     * @param callback
     */
    public void registerByMobile(final String mobile, String smsCode, String password, String inviteCode,
                                 final ActionCallback callback) {

        // When offline, shows the no_network toast, fails the callback and sends nothing.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // The password is URL-encoded, while mobile, smsCode and the optional inviteCode are sent
        // raw. inviteCode is added only when non-blank.
        StringBuilder sb = new StringBuilder();
        sb.append("mobile=").append(mobile);
        sb.append("&smsCode=").append(smsCode);
        sb.append("&password=").append(Uri.encode(password));
        sb.append("&appId=").append(7);
        sb.append(DeviceIdHelper.getQueryParams(context));

        if (!StringUtils.isBlank(inviteCode)) {
            sb.append("&inviteCode=").append(inviteCode);
        }

        HttpCallback regCallback = new HttpCallback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String data) {

                System.out.println("@@@@ regByMobile  data is  " + data);

                if (!StringUtils.isBlank(data)) {

                    try {
                        JSONObject ob = new JSONObject(data);

                        if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                            ToastUtils.showToast(context, ob.optString("message"));
                        }

                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;

                        }

                        // Success here does not sign in, and no token is stored. It takes the
                        // current stored account (an empty one if none exists), sets mobile, the
                        // password column and modifiedAccount, and replaces the table contents
                        // through saveAccount.
                        if (ob.has("code") && ob.getInt("code") == 0) {
                            AccountInfo currentInfo = getCurrentAccount();
                            currentInfo.setPassword("123");
                            currentInfo.setMobile(mobile);
                            currentInfo.setModifiedAccount(true);
                            saveAccount(currentInfo);

                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.onFailure();
                }
            }

        };

        HttpTask task = new HttpTask(context, regCallback);
        String params = sb.toString();
        String[] tempPara = {ApiUrls.registerByMobileUrl, params};
        task.execute(tempPara);

    }

    /**
     * Replace semantics: all rows are deleted and then one is inserted, so the table holds at most
     * the account just saved, and getCurrentAccount's last-row rule returns it.
     */
    public void saveAccount(AccountInfo account) {
        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        // The delete runs first. Without it, old rows would remain and getCurrentAccount would
        // depend on row order to pick an account.
        resolver.delete(accountUri, null, null);

        ContentValues cv = toContentValues(account);

        Uri result = resolver.insert(accountUri, cv);
        Long.parseLong(result.toString());

    }

    /**
     * Sends the caller's form unchanged and changes no local state. Success means a 200-or-absent
     * status and code 0.
     */
    public void submitInviteCode(String params, final ActionCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        HttpCallback submitCallback = new HttpCallback() {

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
                        JSONObject ob = new JSONObject(data);

                        if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                            ToastUtils.showToast(context, ob.optString("message"));
                        }

                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;

                        }

                        if (ob.has("code") && ob.getInt("code") == 0) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.onFailure();
                }

            }

        };

        HttpTask task = new HttpTask(context, submitCallback);
        // No token or device params are added here, so the caller's params must already contain
        // them.
        String[] paramsArray = {ApiUrls.saveMemberInfoUrl, params};
        task.execute(paramsArray);

    }

    /**
     * 保存密码
     *
     * @param mobile
     * @param smsCode
     * @param password
     * @param callback
     */
    public void savePassword(final String mobile, String smsCode, String password, final ActionCallback callback) {

        // When offline, shows the no_network toast, fails the callback and sends nothing.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String handlerData = DeviceIdHelper.getQueryParams(context);
        HttpCallback savePwdCallback = new HttpCallback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String data) {

                System.out.println("@@@@ savePwd  data is  " + data);
                if (!StringUtils.isBlank(data)) {

                    try {
                        JSONObject ob = new JSONObject(data);

                        if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                            ToastUtils.showToast(context, ob.optString("message"));
                        }

                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;

                        }

                        // This reset by mobile and SMS code changes nothing locally, and unlike
                        // changePassword it leaves the emptyPwd flag as it was.
                        if (ob.has("code") && ob.getInt("code") == 0) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onFailure();
                }

            }

        };
        HttpTask task = new HttpTask(context, savePwdCallback);
        // Only the password is encoded. Mobile and smsCode are concatenated raw.
        String params = "mobile=" + mobile + "&smsCode=" + smsCode + "&password=" + Uri.encode(password) + handlerData;
        String[] paramsArray = {ApiUrls.mobileChangePasswordUrl, params};
        task.execute(paramsArray);

    }

    /**
     * 从账号中同步去广告天数
     *
     * @param callback
     */
    public void fetchRemoveAdDay(String params, final ActionCallback callback) {

        // When offline, shows the no_network toast, fails the callback and sends nothing.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        HttpCallback addDayfetchCallback = new HttpCallback() {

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
                        JSONObject ob = new JSONObject(data);

                        if (ob.has("status") && ob.optInt("status") != 200) {
                            if (ob.has("message") && !StringUtils.isBlank((ob.optString("message")))) {
                                ToastUtils.showToast(context, ob.optString("message"));
                            }
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;

                        }

                        // With code 0 but no "data" key, success is reported with no local change.
                        // If "data" is present but is not an object holding removeAdDay, the get
                        // calls throw, and the catch (Exception) turns the response into a failure
                        // even though the code was 0.
                        if (ob.has("code") && ob.getInt("code") == 0) {
                            if (ob.has("data")) {
                                JSONObject result = ob.getJSONObject("data");
                                String addDay = result.getString("removeAdDay");
                                AccountInfo accountInfo = getCurrentAccount();
                                accountInfo.setRemoveAdDay(addDay);
                                // The full row is rewritten from a fresh read, with only
                                // removeAdDay changed.
                                updateAccount(accountInfo);
                            }

                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.onFailure();
                }

            }

        };

        HttpTask dayTask = new HttpTask(context, addDayfetchCallback);
        String[] tempPara = {ApiUrls.saveRemoveAdOrderUrl, params};
        dayTask.execute(tempPara);

    }

    /**
     * 清除兄弟应用中的账户信息
     */
    public void deleteFromOtherApps() {

        // Clears the account table of every installed sibling in the list. Unlike
        // syncFromOtherApps it does not stop early, and each app sits in its own try, so a failing
        // provider does not stop the rest.
        List<String> packages = getSiblingAppPackages();

        for (int i = 0; i < packages.size(); i++) {
            String packageStr = packages.get(i);

            boolean installed = DeviceUtils.isAppInstalled(context, packageStr);

            if (installed) {

                String uriStr = "content://" + packageStr + ".accounts.provider.database/name/account";
                List<AccountInfo> listAccount = new ArrayList<AccountInfo>();
                Uri uri = Uri.parse(uriStr);
                Cursor cursor = null;
                try {
                    // The query serves only to find out whether rows exist. Nothing is read from
                    // it beyond the row count.
                    cursor = context.getContentResolver().query(uri, null, null, null, null);

                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            // A null selection deletes every row in that sibling's table.
                            int rowDel = context.getContentResolver().delete(uri, null, null);
                        }
                    }

                } catch (RuntimeException e) {
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        }

    }

}
