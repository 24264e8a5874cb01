/*
 * Negative-button handler of the re-login dialog. It clears the stored account and sends the
 * logout broadcast just as the positive button does, but it stays on the current activity instead
 * of opening login.
 */
package pay;

import android.content.DialogInterface;
import android.content.Intent;

class LogoutOnCancelListener implements DialogInterface.OnClickListener {
    final LoginRequiredCallback loginRequiredCallback;

    LogoutOnCancelListener(LoginRequiredCallback loginRequiredCallback) {
        this.loginRequiredCallback = loginRequiredCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.loginRequiredCallback.paymentQueryCallback.accountManager.clearAccount();
        this.loginRequiredCallback.paymentQueryCallback.paymentCheckTask.activity.sendBroadcast(new Intent("doudou.action.account.logout"));
    }
}
