package com.teltenex.flashlight.service.hellodaemon;

import android.content.Context;
import android.content.Intent;

import com.teltenex.flashlight.util.App;
import com.xdandroid.hellodaemon.AbsWorkService;

/**
 * Starts a HelloDaemon keep-alive service (the notification-bar TraceServiceImpl) from the
 * application's context.
 */
public class DaemonHelper {

    public static void startDaemonService(Class<? extends AbsWorkService> serviceClass) {
        Context context = App.getContext();
        context.startService(new Intent(context, serviceClass));
    }

    public static void startService(Class<? extends AbsWorkService> serviceClass) {
        startDaemonService(serviceClass);
    }
}
