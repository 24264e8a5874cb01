/*
 * Two static checks on the running app: one compares the signing hash from DeviceUtils with a
 * fixed value and kills the process on any mismatch, the other tests the debuggable flag.
 */
package com.teltenex.flashlight.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class SignatureChecker {

    public static void verifySignature(Context context) {
        String sig = DeviceUtils.getSignatureHash(context);
        if (!sig.equals("Dklb295gogyFVPaABDwHTA==")) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static boolean isDebuggable(Context context) {
        // Non-zero only when the FLAG_DEBUGGABLE bit is set in the application's flags.
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }
}
