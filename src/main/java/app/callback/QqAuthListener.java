package app.callback;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import app.account.WechatUserInfo;

/**
 * Listens to Tencent.login: takes the open id and token from the answer, keeps them in the
 * Tencent session and hands them on as a WechatUserInfo; a failure or a cancel is a failed auth.
 */
public class QqAuthListener implements IUiListener {

    private final Tencent tencent;
    private final Activity activity;
    private final Context context;
    private final QqAuthCallback callback;

    public QqAuthListener(Tencent tencent, Activity activity, Context context, QqAuthCallback callback) {
        this.tencent = tencent;
        this.activity = activity;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onComplete(Object response) {
        try {
            JSONObject values = (JSONObject) response;
            if (values.optInt("ret", -1) != 0) {
                callback.onAuthFailed();
                return;
            }
            String openId = values.getString("openid");
            String accessToken = values.getString("access_token");
            tencent.setOpenId(openId);
            tencent.setAccessToken(accessToken, values.optString("expires_in"));
            WechatUserInfo info = new WechatUserInfo();
            info.setOpenId(openId);
            info.setAccessToken(accessToken);
            callback.onAuthSucceeded(info);
        } catch (Exception e) {
            callback.onAuthFailed();
        }
    }

    @Override
    public void onError(UiError error) {
        callback.onAuthFailed();
    }

    @Override
    public void onCancel() {
        callback.onAuthFailed();
    }
}
