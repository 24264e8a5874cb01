package com.teltenex.flashlight.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.File;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

import app.common.DeviceIdHelper;
import app.common.RsaUtils;

/**
 * The app's device and package helpers: channel and meta-data, version, installed apps, running
 * services, APK install, storage path, device identifiers, the signing-certificate hash, RSA
 * wrapping of report data, the repackaging guard and the status bar colour.
 */
public class DeviceUtils {

    private static final String PACKAGE_NAME = "com.teltenex.flashlight";

    public static String getChannel(Context context) {
        return getMetaData(context, "BaiduMobAd_CHANNEL");
    }

    /** A meta-data value of the application in the manifest; "" when it has none. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        return app.common.DeviceUtils.getVersionCode(context);
    }

    /** Opens the system installer for a downloaded APK, through the app's FileProvider. */
    public static void installApk(Context context, String path) {
        File apk = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, PACKAGE_NAME + ".fileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static String getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        return dir.getAbsolutePath();
    }

    public static String getDeviceId(Context context) {
        String[] ids = DeviceIdHelper.getDeviceIdentifiers(context);
        return ids[1];
    }

    public static String getAndroidId(Context context) {
        return app.common.DeviceUtils.getAndroidId(context);
    }

    public static String getImei(Context context) {
        return app.common.DeviceUtils.getImei(context);
    }

    /** The Wi-Fi MAC address, "" when the system hides it. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMac() {
        return getMacAddress();
    }

    /** Base64 of the MD5 of the app's first signing certificate. */
    public static String getSignatureHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return Base64.encodeToString(md5.digest(info.signatures[0].toByteArray()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** RSA with the member server's public key, in 117-byte chunks joined by '#'. */
    public static String rsaEncryptChunked(String data) {
        return RsaUtils.encrypt(data);
    }

    /** A repackaged copy (another package name) closes its screen. */
    public static void finishIfWrongPackage(Activity activity) {
        if (!PACKAGE_NAME.equals(activity.getPackageName())) {
            activity.finish();
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        app.common.DeviceUtils.setStatusBarColor(activity, color);
    }

    public static void setStatusBarColor(Activity activity, int color, boolean darkMode) {
        app.common.DeviceUtils.setStatusBarColorWithDarkMode(activity, color, darkMode);
    }
}
