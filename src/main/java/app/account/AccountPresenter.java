package app.account;

/** What the account screens report to their host once a registration went through. */
public interface AccountPresenter {
    void onMemberResult(AccountInfo info);

    void onEvent(int event, int errorCode, String message);
}
