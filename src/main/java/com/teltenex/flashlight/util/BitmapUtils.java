package com.teltenex.flashlight.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers the screens share: bitmap scaling, the runtime permissions the app asks for,
 * the version code, the session record and the first-run notice, opening an installed app.
 */
public class BitmapUtils {

    public static final int PERMISSION_REQUEST_CODE = 100;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static List<String> getDeniedPermissions(Activity activity) {
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static void requestPermissions(Activity activity, List<String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Records this launch in "comment_event": the installed version code (read by App before it
     * sets up the ad SDKs and by the main screen's first-install check) and the open count.
     */
    public static void initSession(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("comment_event", Context.MODE_PRIVATE);
        preferences.edit()
                .putInt("versionCode", getVersionCode(activity))
                .putInt("sessionCount", preferences.getInt("sessionCount", 0) + 1)
                .apply();
    }

    /**
     * Shows the notice of a new install or upgrade; when it is closed, asks for the permissions
     * still denied (runtime permissions exist from Android M on) and runs the callback.
     */
    public static void showUpgradeDialog(final Activity activity, boolean showUpgradeNotice, final boolean legacyPermissions, final Runnable callback) {
        if (activity.isFinishing()) {
            return;
        }
        final Runnable afterNotice = new Runnable() {
            @Override
            public void run() {
                if (!legacyPermissions) {
                    requestPermissions(activity, getDeniedPermissions(activity));
                }
                if (callback != null) {
                    callback.run();
                }
            }
        };
        if (!showUpgradeNotice) {
            afterNotice.run();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(com.teltenex.flashlight.R.string.upgrade_notice_title)
                .setMessage(com.teltenex.flashlight.R.string.upgrade_notice_message)
                .setPositiveButton(com.teltenex.flashlight.R.string.upgrade_notice_ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        afterNotice.run();
                    }
                })
                .show();
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
