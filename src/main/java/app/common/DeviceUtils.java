package app.common;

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
    public static String imei = "";
    public static String androidId = "";
    public static List<PackageInfo> packageInfos;

    public static int dpToPx(Context ctx, float dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5F);
    }

    public static String getAndroidId(Context ctx) {
        if (StringUtils.isBlank(androidId)) {
            androidId = Settings.System.getString(ctx.getContentResolver(), "android_id");
        }

        return androidId;
    }

    public static float getDensity(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService("window");
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }

        return dm.density;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getImei(Context ctx) {
        if (StringUtils.isBlank(imei)) {
            if (Build.VERSION.SDK_INT <= 28) {
                try {
                    TelephonyManager tm = (TelephonyManager) ctx.getSystemService("phone");
                    if (tm != null && ContextCompat.checkSelfPermission(ctx, "android.permission.READ_PHONE_STATE") == 0) {
                        imei = tm.getDeviceId();
                    }
                } catch (Exception e) {
                }
            }
        }

        // fall back to the Android ID when no usable device id is available
        if (StringUtils.isBlank(imei) || imei.equals("0")) {
            imei = getAndroidId(ctx);
        }

        return imei;
    }

    public static int getScreenHeight(Context context) {
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService("window");
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
            }

            return dm.heightPixels;
        } else {
            return 1920;
        }
    }

    public static int getScreenWidth(Context context) {
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService("window");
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
            verCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verCode;
    }

    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // clear translucent status, draw the system bar background ourselves
            window.clearFlags(67108864);
            window.getDecorView().setSystemUiVisibility(1280);
            window.addFlags(-2147483648);
            window.setStatusBarColor(statusColor);
            ViewGroup mContentView = (ViewGroup) activity.findViewById(16908290);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            // translucent status bar with a colored view placed under it
            window.addFlags(67108864);
            ViewGroup mContentView = (ViewGroup) activity.findViewById(16908290);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }

            View mStatusBarView = new View(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, getStatusBarHeight(activity));
            mStatusBarView.setLayoutParams(params);
            mStatusBarView.setBackgroundColor(statusColor);
            mContentView.addView(mStatusBarView);
        }

    }

    public static void setStatusBarColorWithDarkMode(Activity activity, int statusColor, boolean isDarkMode) {
        Window window = activity.getWindow();
        View decorView;
        int flags;
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(67108864);
            if (isDarkMode) {
                // includes the light status bar flag (dark icons)
                decorView = window.getDecorView();
                flags = 9216;
            } else {
                decorView = window.getDecorView();
                flags = 1280;
            }

            decorView.setSystemUiVisibility(flags);
            window.addFlags(-2147483648);
            window.setStatusBarColor(statusColor);
            ViewGroup mContentView = (ViewGroup) activity.findViewById(16908290);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(67108864);
            ViewGroup mContentView = (ViewGroup) activity.findViewById(16908290);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }

            View mStatusBarView = new View(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, getStatusBarHeight(activity));
            mStatusBarView.setLayoutParams(params);
            mStatusBarView.setBackgroundColor(statusColor);
            mContentView.addView(mStatusBarView);
        }

    }

    /** Whether the sibling app (a package name) is installed, so its account provider can be asked. */
    public static boolean hasPermission(Context context, String permission) {
        try {
            context.getPackageManager().getPackageInfo(permission, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
