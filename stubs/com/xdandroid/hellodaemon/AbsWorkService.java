// Stand-in for HelloDaemon (com.xdandroid:hellodaemon), the keep-alive service library no
// registry serves, with the members TraceServiceImpl overrides and calls, under the names it gives
// them. Plain: the service runs its work when started and stops itself when asked; there is no
// watchdog process or alarm to re-start it.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbsWorkService extends Service {

    /** Whether the work is finished and the service should stop. */
    public abstract Boolean a(Intent intent, int flags, int startId);

    /** Starts the work. */
    public abstract void b(Intent intent, int flags, int startId);

    /** Stops the work. */
    public abstract void c(Intent intent, int flags, int startId);

    /** Whether the work is running. */
    public abstract Boolean d(Intent intent, int flags, int startId);

    /** The service's task was removed. */
    public abstract void a(Intent rootIntent);

    /** The binder for onBind. */
    public abstract IBinder a(Intent intent, Void alwaysNull);

    /** Called when the work stops; the library cancels its re-start alarm here, and the stand-in has none. */
    public static void b() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Boolean shouldStop = a(intent, flags, startId);
        if (shouldStop != null && shouldStop) {
            c(intent, flags, startId);
            stopSelf();
            return START_NOT_STICKY;
        }
        Boolean running = d(intent, flags, startId);
        if (running == null || !running) {
            b(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return a(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        a(rootIntent);
    }
}
