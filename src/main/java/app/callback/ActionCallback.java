package app.callback;

/** The outcome of an account or reward request that returns no data. */
public interface ActionCallback {
    void onSuccess();

    void onFailure();
}
