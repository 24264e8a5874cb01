package com.teltenex.flashlight.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The system page of this app's permissions (the app details settings page), for the settings
 * tab's "permission settings" row.
 */
public class PermissionSettingUtils {

    private static Intent settingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Whether the device has a page that can open the permission settings. */
    public static boolean hasPermissionSetting(Context context) {
        return settingsIntent(context).resolveActivity(context.getPackageManager()) != null;
    }

    public static void openPermissionSetting(Context context) {
        try {
            context.startActivity(settingsIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
