package app.callback;

/** A string answer of an authorisation step (Alipay auth info, user info), or a failure. */
public interface AuthCallback {
    void onSuccess(String result);

    void onFailure();
}
