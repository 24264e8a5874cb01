package app.callback;

/** The yes/no answer of a check (AccountManager.checkIsExists), or a failure. */
public interface BooleanCallback {
    void onResult(boolean result);

    void onFailure();
}
