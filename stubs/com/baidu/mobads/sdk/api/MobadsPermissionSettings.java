// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): the privacy switches App sets.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    private static boolean readDeviceId = true;
    private static boolean appList = true;
    private static boolean location = true;
    private static boolean storage = true;

    public static void setPermissionReadDeviceID(boolean granted) {
        readDeviceId = granted;
    }

    public static void setPermissionAppList(boolean granted) {
        appList = granted;
    }

    public static void setPermissionLocation(boolean granted) {
        location = granted;
    }

    public static void setPermissionStorage(boolean granted) {
        storage = granted;
    }
}
