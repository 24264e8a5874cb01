package app.callback;

import app.account.WechatUserInfo;

/** The outcome of a QQ authorisation, turned into the third-party user the login sends. */
public interface QqAuthCallback {
    void onAuthSucceeded(WechatUserInfo userInfo);

    void onAuthFailed();
}
