/*
 * Relaunches the app after an uncaught exception: once registered as the default handler, any
 * thread's uncaught throwable starts the app's launch activity again and then ends the current
 * process.
 */
package com.teltenex.flashlight.util;

import android.content.Context;
import android.content.Intent;

class CrashRestarter implements Thread.UncaughtExceptionHandler {

    private Context context;
    private android.content.Intent restartIntent;

    private CrashRestarter(Context context) {
        this.context = context;
        // The launch intent can be null when the package has no launch activity, so the flag is
        // only added when one exists.
        restartIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (restartIntent != null) {
            restartIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    static CrashRestarter create(Context context) {
        return new CrashRestarter(context);
    }

    /**
     * The new activity is started before the process is killed, so the relaunch request is already
     * sent when this process goes away; any exception along the way is caught here and not
     * rethrown.
     */
    private void restartApp() {
        try {
            context.startActivity(restartIntent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Nothing happens until this is called; it replaces whatever default handler was set before.
     */
    void register() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void uncaughtException(Thread thread, Throwable throwable) {
        restartApp();
    }
}
