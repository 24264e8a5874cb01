package com.teltenex.flashlight.util;

import com.teltenex.flashlight.BuildConfig;

/**
 * The build's version and channel, as the settings screen's hidden info panel shows them.
 */
public class AppInfo {

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getChannel() {
        return BuildConfig.CHANNEL;
    }
}
