// Stand-in for the GDT (Tencent 优量汇) ad SDK, com.qq.e, which no registry serves: a plain
// replacement with the members the app calls: it keeps the consent flags.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static boolean agreeReadAndroidId = true;
    private static boolean agreeReadDeviceId = true;

    public static void setAgreeReadAndroidId(boolean agree) {
        agreeReadAndroidId = agree;
    }

    public static void setAgreeReadDeviceId(boolean agree) {
        agreeReadDeviceId = agree;
    }
}
