/*
 * Static helpers for device facts and window styling: screen size and density, dp conversion,
 * build and version info, identifier lookups cached in static fields, and status-bar coloring with
 * one path for Lollipop and later and another for KitKat. imei and androidId act as process-wide
 * caches, and getImei falls back to getAndroidId, so both can end up holding the Android ID. The
 * status-bar setters reach into the activity's content view and its first child, so they belong
 * after setContentView.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.util.List;

public class DeviceUtils {
    /**
     * Cache fields: each is looked up again whenever StringUtils.isBlank reports it blank, so a
     * failed lookup is retried on the next call.
     */
    public static String imei = "";
    public static String androidId = "";
    public static List<PackageInfo> packageInfos;

    public static int dpToPx(Context ctx, float dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28.
        return (int) (dp * scale + 0.5F);
    }

    public static String getAndroidId(Context ctx) {
        if (StringUtils.isBlank(androidId)) {
            // The lookup result is kept in androidId and returned by later calls without querying
            // settings again.
            androidId = Settings.System.getString(ctx.getContentResolver(), Settings.System.ANDROID_ID);
        }

        return androidId;
    }

    public static float getDensity(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Without a window service, dm is never filled and the value of a default-constructed
            // DisplayMetrics is returned.
            wm.getDefaultDisplay().getMetrics(dm);
        }

        return dm.density;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getImei(Context ctx) {
        if (StringUtils.isBlank(imei)) {
            // The telephony id is only read on Android 9 (P) and below, and only with
            // READ_PHONE_STATE granted; any exception is swallowed and leaves imei blank.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                try {
                    TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        imei = tm.getDeviceId();
                    }
                } catch (Exception e) {
                }
            }
        }

        // fall back to the Android ID when no usable device id is available
        if (StringUtils.isBlank(imei) || imei.equals("0")) {
            // From here on imei holds the Android ID, so later calls return it without trying
            // telephony again.
            imei = getAndroidId(ctx);
        }

        return imei;
    }

    public static int getScreenHeight(Context context) {
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
            }

            return dm.heightPixels;
        } else {
            // Without a context, 1920 here and 1080 in getScreenWidth are returned as fallback
            // height and width.
            return 1920;
        }
    }

    public static int getScreenWidth(Context context) {
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
            }

            return dm.widthPixels;
        } else {
            return 1080;
        }
    }

    public static int getStatusBarHeight(Context context) {
        int statusHeight;
        try {
            // The status_bar_height dimen id is read by reflection from the internal R class and
            // resolved to pixels with this context's resources; any failure along the way yields
            // 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            statusHeight = 0;
            e.printStackTrace();
        }

        return statusHeight;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getVersionCode(Context context) {
        int verCode = 0;

        try {
            String pkName = context.getPackageName();
            // Stays 0 when the package cannot be found.
            verCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verCode;
    }

    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear translucent status, draw the system bar background ourselves
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Content is laid out under the status bar, and marking the first content child
            // fitsSystemWindows below pads it so it is not covered.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
            // The content frame's first child is null before setContentView; that case is skipped
            // and only the window flags and color apply.
            ViewGroup mContentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // translucent status bar with a colored view placed under it
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }

            // The translucent KitKat bar cannot take a color, so a view one status bar tall is
            // added to the content frame to show the color; each call adds another such view, so
            // call it once per activity.
            View mStatusBarView = new View(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            mStatusBarView.setLayoutParams(params);
            mStatusBarView.setBackgroundColor(statusColor);
            mContentView.addView(mStatusBarView);
        }

    }

    /**
     * Same flow as setStatusBarColor, except that isDarkMode swaps LAYOUT_STABLE for the light-bar
     * flag on Lollipop and later.
     */
    public static void setStatusBarColorWithDarkMode(Activity activity, int statusColor, boolean isDarkMode) {
        Window window = activity.getWindow();
        View decorView;
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (isDarkMode) {
                // includes the light status bar flag (dark icons)
                decorView = window.getDecorView();
                flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                decorView = window.getDecorView();
                flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }

            decorView.setSystemUiVisibility(flags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
            ViewGroup mContentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The KitKat path ignores isDarkMode and only adds the colored view.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }

            View mStatusBarView = new View(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            mStatusBarView.setLayoutParams(params);
            mStatusBarView.setBackgroundColor(statusColor);
            mContentView.addView(mStatusBarView);
        }

    }

    /** Whether the sibling app (a package name) is installed, so its account provider can be asked. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the false case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
