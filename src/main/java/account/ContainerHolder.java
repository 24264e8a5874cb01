package account;

import app.account.AccountView;

/** A view of the account screens that knows the container hosting it. */
public interface ContainerHolder {
    AccountView getContainer();
}
