package com.teltenex.flashlight.service.hellodaemon;

import com.teltenex.flashlight.util.App;
import com.xdandroid.hellodaemon.AbsWorkService;
import com.xdandroid.hellodaemon.DaemonEnv;

/**
 * Starts a HelloDaemon keep-alive service (the notification-bar TraceServiceImpl) from the
 * application's context.
 */
public class DaemonHelper {

    public static void startDaemonService(Class<? extends AbsWorkService> serviceClass) {
        DaemonEnv.initialize(App.getContext(), serviceClass, null);
        DaemonEnv.startServiceMayBind(serviceClass);
    }

    public static void startService(Class<? extends AbsWorkService> serviceClass) {
        startDaemonService(serviceClass);
    }
}
