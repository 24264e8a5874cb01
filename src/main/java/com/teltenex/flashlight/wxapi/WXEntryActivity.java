/*
 * Receives results from the WeChat SDK. onCreate and onNewIntent pass the launching intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp. A successful auth response starts two
 * ApiClient requests: one exchanges the code for an access token and open id, and the next either
 * binds the account, fetches user info to broadcast, or fetches it to log in through
 * AccountManager. Cancelled or failed logins broadcast the login-fail action and show a toast.
 * onResp calls finish right after dispatching, and the network callbacks call finish again.
 */
package com.teltenex.flashlight.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.teltenex.flashlight.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.account.AccountManager;
import app.account.WechatUserInfo;

import app.callback.ActionCallback;

import app.common.ApiClient;
import app.common.StringUtils;

import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent, not the one that first created
        // the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are read but otherwise ignored.
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Holds a string resource id for the toast when one is chosen; otherwise it stays 0.
        int result = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {//是授权请求
                    // The transaction string is passed on as loginType. "bind" and "withdraw"
                    // select special paths below, and any other value is a normal login.
                    fetchAccessToken(((SendAuth.Resp) resp).code, resp.transaction);
                }
                break;
            // On a user cancel, an auth response broadcasts the failure and shows a toast, a share
            // response shows the cancel string, and any other type does nothing.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH://登录请求取消
                        sendBroadcast(new Intent("doudou.action.account.login.fail"));
                        Toast.makeText(this, "取消登录", Toast.LENGTH_LONG).show();
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        result = R.string.errcode_cancel;
                        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // A denied auth only shows a toast; no fail broadcast is sent.
                result = R.string.errcode_deny;
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                break;
            default:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        sendBroadcast(new Intent("doudou.action.account.login.fail"));
                        Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        result = R.string.errcode_unknown;
                        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                        break;
                }
                break;
        }
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            String extraData = ((WXLaunchMiniProgram.Resp) resp).extMsg;
        }
        // Reached for every error code and response type.
        finish();
    }

    /**
     * 通过code获取access_token
     */
    private void fetchAccessToken(String code, final String loginType) {
        // The API base can be overridden by the flashlight.wx.api.url system property. The auth
        // code is appended as a query value.
        String url = System.getProperty("flashlight.wx.api.url", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        ApiClient.get(url, new ApiClient.ResponseCallback<String>() {
            @Override
            public void onFailure(Exception e) {
                sendBroadcast(new Intent("doudou.action.account.login.fail"));
                Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when a key is missing, for example when
                    // unionid is absent. The catch then broadcasts the failure.
                    String accessToken = jsonObject.getString("access_token");
                    String openId = jsonObject.getString("openid");
                    String unionId = jsonObject.getString("unionid");
                    // isBlank is checked first so that a null transaction never reaches equals.
                    if (!StringUtils.isBlank(loginType) && loginType.equals("bind")) {
                        // The bind path uses the access token and union id, and finishes on both
                        // outcomes without sending a fail broadcast.
                        new AccountManager(WXEntryActivity.this).bindThirdParty(WXEntryActivity.this, accessToken, unionId, "wx", new ActionCallback() {
                            @Override
                            public void onFailure() {
                                finish();
                            }

                            @Override
                            public void onSuccess() {
                                finish();
                            }
                        });
                    } else if (!StringUtils.isBlank(loginType) && loginType.equals("withdraw")) {
                        fetchUserInfo(accessToken, openId, loginType);
                    } else {
                        // Passing null makes fetchUserInfo take its login path.
                        fetchUserInfo(accessToken, openId, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendBroadcast(new Intent("doudou.action.account.login.fail"));
                    finish();
                }
            }
        });
    }

    /**
     * 获取userinfo
     */
    private void fetchUserInfo(String accessToken, String openId, final String loginType) {
        String urlstr = System.getProperty("flashlight.wx.api.url", "https://api.weixin.qq.com") + "/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        ApiClient.get(urlstr, new ApiClient.ResponseCallback<String>() {
            @Override
            public void onFailure(Exception e) {
                sendBroadcast(new Intent("doudou.action.account.login.fail"));
                Toast.makeText(WXEntryActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSuccess(String response) {
                // For withdraw, the raw JSON body is broadcast under the "response" extra without
                // being parsed.
                if (!StringUtils.isBlank(loginType) && loginType.equals("withdraw")) {
                    Intent intent = new Intent("com.teltenex.flashlight.action.wx.empower.success");
                    intent.putExtra("response", response);
                    sendBroadcast(intent);
                } else {
                    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().serializeNulls().create();
                    // A malformed body makes fromJson throw, and this callback does not catch
                    // that.
                    WechatUserInfo wechatUserInfo = gson.fromJson(response, new TypeToken<WechatUserInfo>() {
                    }.getType());
                    if (wechatUserInfo != null) {
                        //微信：1为男性，2为女性。
                        if (wechatUserInfo.getSex() == 1) {
                            // The sex value is remapped to the account's: WeChat 1 becomes 0, 2
                            // becomes 1, and anything else (0, not known) becomes 2, not known.
                            wechatUserInfo.setSex(0);
                        } else if (wechatUserInfo.getSex() == 2) {
                            wechatUserInfo.setSex(1);
                        } else {
                            wechatUserInfo.setSex(2);
                        }
                        // Logs in with the union id as the first argument and the remapped user
                        // info. Only failure sends the fail broadcast.
                        new AccountManager(WXEntryActivity.this).loginWithPassword(wechatUserInfo.getUnionId(), null, wechatUserInfo, "", "wxLogin", new ActionCallback() {
                            @Override
                            public void onFailure() {
                                sendBroadcast(new Intent("doudou.action.account.login.fail"));
                                finish();
                            }

                            @Override
                            public void onSuccess() {
                                finish();
                            }
                        });
                    } else {
                        // A null result from parsing counts as a failed login.
                        sendBroadcast(new Intent("doudou.action.account.login.fail"));
                        finish();
                    }

                }
            }
        });
    }
}
