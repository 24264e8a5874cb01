/*
 * Interprets the reply to the order status query. Code 0 with status 1 means paid: account info is
 * refreshed through LoginRequiredCallback, which then owns the dialog. Any other status shows the
 * task's toast text. A non-empty server message is shown as a toast. Every other reply, including
 * network and parse errors, sends 247 to the handler. On every path except the paid one, the
 * progress dialog is dismissed here.
 */
package pay;

import android.text.TextUtils;

import app.account.AccountManager;
import app.account.HttpTask;

import org.json.JSONObject;

class PaymentQueryCallback implements HttpTask.HttpCallback {
    final AccountManager accountManager;
    final PaymentCheckTask paymentCheckTask;

    PaymentQueryCallback(PaymentCheckTask paymentCheckTask, AccountManager accountManager) {
        this.paymentCheckTask = paymentCheckTask;
        this.accountManager = accountManager;
    }

    @Override
    public void onFailure() {
        this.paymentCheckTask.handler.sendEmptyMessage(247);
        this.paymentCheckTask.dialog.dismiss();
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                int status = dataObject.getInt("status");
                // Example: {"code":0,"data":{"status":2}} shows toastText and dismisses the
                // dialog, while status 1 returns early and leaves the dialog open.
                if (status == 1) {
                    // The dialog is dismissed by the account info callback
                    this.accountManager.fetchAccountInfo(new LoginRequiredCallback(this));
                    return;
                } else {
                    PayHelper.showToast(this.paymentCheckTask.activity, this.paymentCheckTask.toastText);
                }
            } else if (jsonObject.has("message") && !TextUtils.isEmpty(jsonObject.getString("message"))) {
                PayHelper.showToast(this.paymentCheckTask.activity, jsonObject.getString("message"));
            } else {
                this.paymentCheckTask.handler.sendEmptyMessage(247);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.paymentCheckTask.handler.sendEmptyMessage(247);
        }
        this.paymentCheckTask.dialog.dismiss();
    }
}
