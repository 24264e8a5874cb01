/*
 * Handles the account refresh that follows a confirmed payment. It reaches the activity, progress
 * dialog, handler and image URL through the owning PaymentQueryCallback's task. Each of the three
 * outcomes dismisses the progress dialog first. On success it reports code 10 to both the activity
 * result and the handler; when unauthorized it asks the user to log in again; on failure it shows
 * a network error toast.
 */
package pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltenex.accounts.view.CustomDialog;
import com.teltenex.flashlight.R;

import app.account.AccountInfo;
import app.callback.AccountInfoCallback;

class LoginRequiredCallback implements AccountInfoCallback {
    final PaymentQueryCallback paymentQueryCallback;

    LoginRequiredCallback(PaymentQueryCallback paymentQueryCallback) {
        this.paymentQueryCallback = paymentQueryCallback;
    }

    @Override
    public void onSuccess(AccountInfo info) {
        this.paymentQueryCallback.paymentCheckTask.dialog.dismiss();
        this.paymentQueryCallback.paymentCheckTask.activity.setResult(10);
        // The image dialog is shown only when the task was given a non-empty image URL.
        if (!TextUtils.isEmpty(this.paymentQueryCallback.paymentCheckTask.imageUrl)) {
            PayHelper.showImageDialog(this.paymentQueryCallback.paymentCheckTask.activity, this.paymentQueryCallback.paymentCheckTask.imageUrl);
        }
        this.paymentQueryCallback.paymentCheckTask.handler.sendEmptyMessage(10);
        Activity activity = this.paymentQueryCallback.paymentCheckTask.activity;
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity, activity.getString(R.string.th_5), 0).show();
    }

    @Override
    public void onUnauthorized() {
        this.paymentQueryCallback.paymentCheckTask.dialog.dismiss();
        // The positive button logs out and opens login, the negative button only logs out, and
        // touching outside does not close the dialog.
        new CustomDialog.Builder(this.paymentQueryCallback.paymentCheckTask.activity).setTitle("提示").setMessage(this.paymentQueryCallback.paymentCheckTask.activity.getResources().getString(R.string.relogin)).setCanceledOnTouchOutside(false).setPositiveButton(R.string.alert_dialog_ok, new LogoutAndLoginListener(this)).setNegativeButton(R.string.alert_dialog_cancel, new LogoutOnCancelListener(this)).create().show();
    }

    @Override
    public void onFailure() {
        this.paymentQueryCallback.paymentCheckTask.dialog.dismiss();
        Activity activity = this.paymentQueryCallback.paymentCheckTask.activity;
        Toast.makeText(activity, activity.getString(R.string.vip_net_error), 0).show();
    }
}
