package com.teltenex.flashlight.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.URLEncoder;

import app.account.HttpTask;
import app.common.DeviceIdHelper;
import app.common.DeviceUtils;

/**
 * The device facts the report requests carry (device id, network type, operator, screen size,
 * version code) and the event report itself, sent to the data base like the life-service requests.
 */
public class AdReportClient {

    /** {idType, id}, as DeviceIdHelper makes them. */
    public static String[] getDeviceIdInfo(Context context) {
        return DeviceIdHelper.getDeviceIdentifiers(context);
    }

    /** "wifi", "mobile", another network's type name, or "none". */
    public static String getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return info.getTypeName().toLowerCase();
    }

    /** The SIM operator's code (MCC+MNC), empty without one. */
    public static String getOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }

    /** width*height in pixels. */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static int getVersionCode(Context context) {
        return DeviceUtils.getVersionCode(context);
    }

    /** Reports an event (e.g. "down") of a report id in the background; the answer is not read. */
    public static void sendAsync(Context context, String event, String reportId, long time, int value) {
        String[] ids = getDeviceIdInfo(context);
        String form = "eventType=" + event + "&reportId=" + URLEncoder.encode(reportId == null ? "" : reportId)
                + "&time=" + time + "&value=" + value + "&uuid=" + ids[1] + "&idType=" + ids[0]
                + "&netType=" + getNetType(context) + "&screen=" + getScreenSize(context);
        new HttpTask(context, null).execute("", form);
    }
}
