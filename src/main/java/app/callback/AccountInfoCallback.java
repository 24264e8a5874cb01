package app.callback;

import app.account.AccountInfo;

/** The outcome of AccountManager.fetchAccountInfo: the member read back, a failure, or a token the server no longer accepts. */
public interface AccountInfoCallback {
    void onSuccess(AccountInfo info);

    void onFailure();

    void onUnauthorized();
}
