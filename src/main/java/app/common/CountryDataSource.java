package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.accounts.view.LoadingDialog;
import com.teltenex.accounts.view.VerifyCodeView;
import com.teltenex.flashlight.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.account.AccountInfo;
import app.account.AccountView;
import app.account.ApiUrls;
import app.account.Country;

/**
 * The helpers of the account screens: the country list (asset countries.json) and the chosen
 * country, the checks of phone numbers, SMS codes, passwords and account names (each tells the
 * user what is wrong), the keyboard, the loading dialogs and their messages, the resend countdown
 * of the SMS button, and the step after a registration.
 */
public class CountryDataSource {

    private static final String PREFS_NAME = "accounts";
    private static final int COUNTDOWN_SECONDS = 60;

    /** The country list as the asset holds it: a JSON array of {name, code, pattern}; "" if it can't be read. */
    public static String getCountryJson(Context context) {
        try (InputStream in = context.getAssets().open("countries.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static List<Country> getCountries(Context context) {
        List<Country> countries = new ArrayList<Country>();
        try {
            JSONArray array = new JSONArray(getCountryJson(context));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                countries.add(new Country(item.getString("name"), item.getString("code"), item.getString("pattern")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countries;
    }

    /** The country last chosen in the list, else the first of the list (China). */
    public static Country getCurrentCountry(Context context) {
        String code = prefs(context).getString("country_code", "");
        List<Country> countries = getCountries(context);
        for (Country country : countries) {
            if (country.getCode().equals(code)) {
                return country;
            }
        }
        return countries.isEmpty() ? new Country("", "", ".*") : countries.get(0);
    }

    public static Country load(Context context) {
        return getCurrentCountry(context);
    }

    public static void saveCurrentCountry(Context context, Country country) {
        prefs(context).edit().putString("country_code", country.getCode()).apply();
    }

    public static boolean matchPattern(Context context, String text, String pattern) {
        return !TextUtils.isEmpty(text) && text.matches(pattern);
    }

    // ---- checks: each shows its own message when the input does not pass ----

    public static boolean isPhoneValid(Context context, String phone, String countryCode) {
        if (TextUtils.isEmpty(phone)) {
            toast(context, context.getString(R.string.accounts_valid_phone_error_blankspace));
            return false;
        }
        String pattern = ".*";
        for (Country country : getCountries(context)) {
            if (country.getCode().equals(countryCode)) {
                pattern = country.getPattern();
            }
        }
        if (!phone.matches(pattern)) {
            toast(context, context.getString(R.string.accounts_valid_phone_error_no_number));
            return false;
        }
        return true;
    }

    public static boolean checkPhoneValid(Context context, String phone, String countryCode) {
        return isPhoneValid(context, phone, countryCode);
    }

    public static boolean checkPhoneNumber(Context context, String phone, String countryCode) {
        return isPhoneValid(context, phone, countryCode);
    }

    /** An SMS code is the 6 digits the server sent. */
    public static boolean isVerifyCodeValid(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            toast(context, context.getString(R.string.accounts_valid_code_error_blankspace));
            return false;
        }
        if (!code.matches("\\d{6}")) {
            toast(context, context.getString(R.string.accounts_valid_code_error_length));
            return false;
        }
        return true;
    }

    public static boolean checkCodeValid(Context context, String code) {
        return isVerifyCodeValid(context, code);
    }

    public static boolean checkSmsCode(Context context, String code) {
        return isVerifyCodeValid(context, code);
    }

    public static boolean validateCode(Context context, String code) {
        return isVerifyCodeValid(context, code);
    }

    /** A password has 6 to 20 characters and no blanks. */
    public static boolean isPasswordValid(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            toast(context, context.getString(R.string.accounts_valid_password_error_blankspace));
            return false;
        }
        if (!password.matches("\\S{6,20}")) {
            toast(context, context.getString(R.string.accounts_valid_password_error_length));
            return false;
        }
        return true;
    }

    public static boolean checkPasswordValid(Context context, String password) {
        return isPasswordValid(context, password);
    }

    public static boolean isUsernameValid(Context context, String username) {
        if (TextUtils.isEmpty(username) || username.trim().isEmpty()) {
            toast(context, context.getString(R.string.accounts_valid_account_error_blankspace));
            return false;
        }
        return true;
    }

    // ---- the e-mail registration's saved inputs ----

    public static String getEmail(Context context) {
        return prefs(context).getString("email", "");
    }

    public static void savePassword(Context context, String password) {
        prefs(context).edit().putString("password", password).apply();
    }

    // ---- keyboard and focus ----

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void focusInput(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void focusView(View view) {
        view.requestFocus();
    }

    public static void requestFocus(View view) {
        view.requestFocus();
    }

    /** Empties a code input and puts the cursor in it. */
    public static void resetInput(View view) {
        if (view instanceof VerifyCodeView) {
            ((VerifyCodeView) view).clear();
        }
        view.requestFocus();
    }

    public static void showVerifyCode(Context context, VerifyCodeView view) {
        view.setVisibility(View.VISIBLE);
        showKeyboard(context, view);
    }

    // ---- dialogs ----

    /** The loading dialog's words for each step of the account screens. */
    static String loadingMessage(Context context, int type) {
        switch (type) {
            case 1:
                return context.getString(R.string.accounts_loading_login);
            case 3:
                return context.getString(R.string.accounts_loading_register);
            case 4:
            case 5:
                return context.getString(R.string.accounts_loading_send_code);
            case 11:
                return context.getString(R.string.accounts_loading_account);
            case 12:
                return context.getString(R.string.accounts_loading_nick);
            case 13:
                return context.getString(R.string.accounts_loading_portrait);
            case 14:
                return context.getString(R.string.accounts_loading_bind);
            case 15:
                return context.getString(R.string.accounts_loading_unbind);
            default:
                return context.getString(R.string.accounts_loading_default);
        }
    }

    public static LoadingDialog showLoadingDialog(Context context, int type) {
        LoadingDialog dialog = new LoadingDialog(context, loadingMessage(context, type));
        dialog.show();
        return dialog;
    }

    public static LoadingDialog showLoading(Context context, int type) {
        return showLoadingDialog(context, type);
    }

    public static LoadingDialog createLoadingDialog(Activity activity, int type) {
        return showLoadingDialog(activity, type);
    }

    public static LoadingDialog createRequestDialog(Activity activity, int type) {
        return showLoadingDialog(activity, type);
    }

    /** A loading dialog with the given words, not yet shown. */
    public static LoadingDialog createLoadingDialog(Activity activity, String title, String message) {
        return new LoadingDialog(activity, message);
    }

    public static LoadingDialog showLoadingDialog(Activity activity, String title, String message) {
        return new LoadingDialog(activity, message);
    }

    public static LoadingDialog showLoadingDialogWithMessage(Context context, String title, String message) {
        return new LoadingDialog(context, message);
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissDialog(Context context, Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void dismissLoading(Context context, Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void dismissLoadingDialog(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void closeDialog(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void closeDialog(Context context, Dialog dialog) {
        dismissDialog(dialog);
    }

    /** The login screen's "service agreement" link: the user agreement page. */
    public static void hideProgress(Activity activity) {
        WebViewActivity.open(activity, ApiUrls.userAgreementPage);
    }

    // ---- messages of a step that went wrong ----

    /** Tells the user what stopped a step: the message given, else the one the error code names. */
    public static void showTip(Context context, int step, int errorType, int errorCode, String message) {
        if (!TextUtils.isEmpty(message)) {
            toast(context, message);
        } else if (errorCode == 201010) {
            toast(context, context.getString(R.string.accounts_agree_license_first));
        } else {
            toast(context, context.getString(R.string.account_error));
        }
    }

    public static void reportEvent(Context context, int step, int errorType, int errorCode, String message) {
        showTip(context, step, errorType, errorCode, message);
    }

    public static void showMessage(Context context, int step, int errorType, int errorCode, String message) {
        showTip(context, step, errorType, errorCode, message);
    }

    // ---- the SMS button: disabled with a countdown after a code was sent ----

    public static void startCountdown(Context context, final Button button) {
        button.setEnabled(false);
        new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText((millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(R.string.accounts_send_code);
            }
        }.start();
    }

    public static void disableSendButton(Context context, Button button) {
        startCountdown(context, button);
    }

    public static void enableSendButton(Context context, Button button) {
        button.setEnabled(true);
        button.setText(R.string.accounts_send_code);
    }

    /** After a registration: the login form gets the new phone as its account. */
    public static void navigateAfterRegister(AccountView container, Context context, AccountInfo info) {
        info.setAccount(info.getPhone());
    }

    private static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
