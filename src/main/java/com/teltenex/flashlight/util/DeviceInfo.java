package com.teltenex.flashlight.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device facts an ad bid request carries (AdRequestBuilder): system version, maker and model,
 * language and time zone, screen size and density, and the WebView's user agent.
 */
public class DeviceInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The language code of the default locale, e.g. "zh". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The default time zone's id, e.g. "Asia/Shanghai". */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    /** The WebView's default user agent; the HTTP stack's when the WebView can't give one. */
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            String agent = System.getProperty("http.agent");
            return agent == null ? "" : agent;
        }
    }
}
