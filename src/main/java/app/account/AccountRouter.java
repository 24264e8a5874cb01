package app.account;

/** What the account screens report to their host once a login went through. */
public interface AccountRouter {
    boolean onCustomEvent(int eventId, int eventType, String message);

    void onAuthResult(AccountInfo info);
}
