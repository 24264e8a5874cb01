// Stand-in for HelloDaemon (com.xdandroid:hellodaemon): the environment the daemon services start
// from. startServiceMayBind starts the service in the application's process.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class DaemonEnv {

    static Context sApp;

    public static void initialize(Context app, Class<? extends AbsWorkService> serviceClass, Integer wakeUpInterval) {
        sApp = app.getApplicationContext() != null ? app.getApplicationContext() : app;
    }

    public static void startServiceMayBind(Class<? extends Service> serviceClass) {
        if (sApp == null) {
            return;
        }
        sApp.startService(new Intent(sApp, serviceClass));
    }
}
