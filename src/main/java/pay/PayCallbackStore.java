/*
 * Persists a pending payment-record request in one private SharedPreferences file. The file holds
 * two values: a boolean flag that says a resubmission is owed, and the query string to resend.
 * PayHelper.submitPaymentRecord clears both values before each attempt and sets them when that
 * attempt fails.
 */
package pay;

import android.content.Context;
import android.content.SharedPreferences;

public class PayCallbackStore {
    private static final String CALLBACK_FLAG_KEY = "pay_callback_flag";
    private static final String CALLBACK_RESULT_KEY = "pay_callback_result";
    private static final String PREFS_NAME = "dou_dou_to_pay";
    private static SharedPreferences prefs;

    private PayCallbackStore() {
    }

    /**
     * Double-checked lazy initialization through the application context, so the cached instance
     * never keeps an Activity alive. Mode 0 is MODE_PRIVATE.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (PayCallbackStore.class) {
                if (prefs == null) {
                    prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
                }
            }
        }
        return prefs;
    }

    public static boolean getCallbackFlag(Context context) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.getBoolean(CALLBACK_FLAG_KEY, false);
    }

    public static String getCallbackResult(Context context) {
        SharedPreferences preferences = getPrefs(context);
        // Returns an empty string when nothing has been stored.
        return preferences.getString(CALLBACK_RESULT_KEY, "");
    }

    public static void setCallbackFlag(Context context, boolean flag) {
        SharedPreferences preferences = getPrefs(context);
        // apply() writes to disk asynchronously, but later reads through the same instance see the
        // new value at once.
        preferences.edit().putBoolean(CALLBACK_FLAG_KEY, flag).apply();
    }

    public static void setCallbackResult(Context context, String result) {
        SharedPreferences preferences = getPrefs(context);
        preferences.edit().putString(CALLBACK_RESULT_KEY, result).apply();
    }
}
