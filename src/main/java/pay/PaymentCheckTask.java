/*
 * A background job that checks whether an order was paid. After a fixed wait it builds a query
 * from the current access token, the order id and device parameters. It hands that query to
 * HttpTask with a PaymentQueryCallback. Its fields are read by that callback and the listeners
 * behind it to reach the activity, progress dialog, handler, image URL and fallback toast text.
 */
package pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.account.ApiUrls;
import app.account.HttpTask;
import app.common.DeviceIdHelper;

class PaymentCheckTask implements Runnable {
    final Activity activity;
    final ProgressDialog dialog;
    final Handler handler;
    final String imageUrl;
    final String orderId;
    final String toastText;

    PaymentCheckTask(Activity activity, String orderId, ProgressDialog dialog, String imageUrl, Handler handler, String toastText) {
        this.activity = activity;
        this.orderId = orderId;
        this.dialog = dialog;
        this.imageUrl = imageUrl;
        this.handler = handler;
        this.toastText = toastText;
    }

    @Override
    public void run() {
        // Give the server time to register the payment before querying it
        try {
            // An interrupt only cuts the 3000 ms wait short; the query still runs afterwards.
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AccountManager manager = new AccountManager(this.activity);
        // Assumes an account is logged in. The same AccountManager is passed on, so later logout
        // actions clear this account.
        AccountInfo account = manager.getCurrentAccount();
        String params = "access_token=" + account.getAccessToken() + ("&orderId=" + this.orderId) + DeviceIdHelper.getQueryParams(this.activity);
        new HttpTask(this.activity, new PaymentQueryCallback(this, manager)).execute(ApiUrls.queryOrderUrl, params);
    }
}
