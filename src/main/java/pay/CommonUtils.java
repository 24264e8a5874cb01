/*
 * Static helpers that format prices, read the installed version name and check the stored login
 * session in the background. checkSessionValidity asks the server only when an account is stored
 * locally. If the server answers unauthorized, it shows a dialog whose two buttons both clear the
 * local account and send the logout broadcast. Only the positive button also opens the login
 * screen.
 */
package pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.view.CustomDialog;
import com.teltenex.flashlight.R;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.callback.AccountInfoCallback;

import java.text.DecimalFormat;

public class CommonUtils {
    /**
     * The "0.00" pattern always prints two decimals, so 9.5f becomes "9.50". DecimalFormat built
     * this way uses the default locale's symbols, so the decimal separator can be a comma.
     */
    public static String formatPrice(float price) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(price);
    }

    public static String getVersionName(Context context) {
        // Returned unchanged when the package lookup throws NameNotFoundException.
        String versionName = "unknown";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void checkSessionValidity(final Context context) {
        // Without a stored account there is no session to check, so no request is made.
        if (!AccountManager.hasLoggedInAccount(context)) {
            return;
        }
        final AccountManager accountManager = new AccountManager(context);
        // A network failure and a valid session both need no action; only an unauthorized answer
        // reaches the user.
        accountManager.fetchAccountInfo(new AccountInfoCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(AccountInfo accountInfo) {
            }

            @Override
            public void onUnauthorized() {
                // Touching outside does not close the dialog, so the user must pick a button, and
                // both choices drop the stored account.
                new CustomDialog.Builder(context).setTitle("提示").setMessage(context.getResources().getString(R.string.relogin)).setCanceledOnTouchOutside(false).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The order is: clear the stored account, notify listeners with the logout
                        // broadcast, then start LoginActivity for a fresh sign-in.
                        accountManager.clearAccount();
                        context.sendBroadcast(new Intent("doudou.action.account.logout"));
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel logs out the same way but leaves the user on the current screen.
                        accountManager.clearAccount();
                        context.sendBroadcast(new Intent("doudou.action.account.logout"));
                    }
                }).create().show();
            }
        });
    }
}
