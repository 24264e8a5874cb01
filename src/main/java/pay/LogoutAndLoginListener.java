/*
 * Positive-button handler of the re-login dialog. It clears the stored account through the payment
 * query's AccountManager, sends the logout broadcast from the task's activity, then starts
 * LoginActivity. It reaches both objects by walking back through the LoginRequiredCallback that
 * created it.
 */
package pay;

import android.content.DialogInterface;
import android.content.Intent;

import com.teltenex.accounts.activity.LoginActivity;

class LogoutAndLoginListener implements DialogInterface.OnClickListener {
    final LoginRequiredCallback loginRequiredCallback;

    LogoutAndLoginListener(LoginRequiredCallback loginRequiredCallback) {
        this.loginRequiredCallback = loginRequiredCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.loginRequiredCallback.paymentQueryCallback.accountManager.clearAccount();
        this.loginRequiredCallback.paymentQueryCallback.paymentCheckTask.activity.sendBroadcast(new Intent("doudou.action.account.logout"));
        Intent intent = new Intent(this.loginRequiredCallback.paymentQueryCallback.paymentCheckTask.activity, LoginActivity.class);
        this.loginRequiredCallback.paymentQueryCallback.paymentCheckTask.activity.startActivity(intent);
    }
}
