package app.callback;

import app.reward.UserAccount;

/**
 * Answer of RewardApi.getUserAccount: the points account with its sign-in days, or a failure.
 */
public interface AccountCallback {
    void onSuccess(UserAccount account);

    void onFailure();
}
