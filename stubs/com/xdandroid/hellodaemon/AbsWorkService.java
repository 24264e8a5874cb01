// Stand-in for HelloDaemon (com.xdandroid:hellodaemon), the keep-alive service library no
// registry serves, with the members TraceServiceImpl overrides and calls, under the library's own
// names. Plain: the service runs its work when started and stops itself when asked; there is no
// watchdog process or alarm to re-start it.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbsWorkService extends Service {

    /** Whether the work is finished and the service should stop. */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    /** Starts the work. */
    public abstract void startWork(Intent intent, int flags, int startId);

    /** Stops the work. */
    public abstract void stopWork(Intent intent, int flags, int startId);

    /** Whether the work is running. */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    /** The service's task was removed. */
    public abstract void onServiceKilled(Intent rootIntent);

    /** The binder for onBind. */
    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    /** Called when the work stops; the library cancels its re-start alarm here, and the stand-in has none. */
    public static void cancelJobAlarmSub() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Boolean shouldStop = shouldStopService(intent, flags, startId);
        if (shouldStop != null && shouldStop) {
            stopWork(intent, flags, startId);
            stopSelf();
            return START_NOT_STICKY;
        }
        Boolean running = isWorkRunning(intent, flags, startId);
        if (running == null || !running) {
            startWork(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onServiceKilled(rootIntent);
    }
}
