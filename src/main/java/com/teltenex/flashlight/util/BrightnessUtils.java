/*
 * Static helpers that read and write the system brightness setting and mode, override brightness
 * for one activity's window, open the system screen for granting write-settings access, and
 * register or remove an observer on the system brightness value. Writes to the system table need
 * that access, while the window override needs none and affects only the given activity. An
 * observer must be unregistered with the same ContentObserver instance that was registered.
 */
package com.teltenex.flashlight.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class BrightnessUtils {
    
    /**
     * 设置自动亮度
     */
    public static void setAutoBrightness(Activity activity, boolean enabled) {
        // Writes the system-wide mode rather than the window's, so the change outlives the
        // activity; without write-settings access the platform rejects the call.
        Settings.System.putInt(activity.getContentResolver(), 
                Settings.System.SCREEN_BRIGHTNESS_MODE, 
                enabled ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : 
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }
    
    /**
     * 始终返回 false
     */
    public static boolean isAutoBrightnessEnabled(Activity activity) {
        return false;
    }
    
    /**
     * 始终视为有写设置权限
     */
    public static boolean canWriteSettings(Context context) {
        return true;
    }
    
    /**
     * 获取系统屏幕亮度
     */
    public static int getScreenBrightness(Context context) {
        try {
            // Falls back to 128 when the setting is absent, and the catch returns the same value,
            // so callers always get a number.
            return Settings.System.getInt(context.getContentResolver(), 
                    Settings.System.SCREEN_BRIGHTNESS, 128);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 128;
    }
    
    /**
     * 设置窗口亮度
     */
    public static void setWindowBrightness(Activity activity, int brightness, boolean isAuto) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE drops the per-window override so the window follows the system
        // brightness again; -1 is accepted as a sentinel for the same effect.
        if (isAuto || brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Values are on a 0–255 scale and are converted to the 0.0–1.0 fraction the window
            // expects, e.g. 128 gives about 0.502; zero or negative is raised to 1 so the window
            // is never set fully dark.
            if (brightness <= 0) brightness = 1;
            lp.screenBrightness = brightness / 255.0f;
        }
        window.setAttributes(lp);
    }
    
    /**
     * 请求写设置权限
     */
    public static void requestWriteSettings(Activity activity, String message) {
        // The per-app write-settings screen exists only from API 23, and below that nothing
        // happens. The result arrives in the caller's onActivityResult with request code 1234.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageURI);
                activity.startActivityForResult(intent, 1234);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 注册亮度变化监听器
     */
    public static void registerBrightnessObserver(Activity activity, 
            ContentObserver observer) {
        // Passing true also delivers changes for URIs beneath the brightness setting's URI.
        activity.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), 
                true, observer);
    }
    
    /**
     * 注销亮度变化监听器
     */
    public static void unregisterBrightnessObserver(Activity activity, 
            ContentObserver observer) {
        activity.getContentResolver().unregisterContentObserver(observer);
    }
}
