/*
 * Forwards download actions from start intents to the ad SDK's global download controller and
 * clears the notification with the matching id. Each start reads an action code, a download id and
 * an internal status, then picks what to do from the action code.
 */
package com.taltedex.droidzou.newflashlightrevision.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadController;

import ad.AdManager;

public class AppDownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is only usable through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // The start mode is whatever the base Service returns; no state is kept between starts.
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Defaults apply when an extra is missing: action 0 only cancels a notification, and id -1
        // and status -1 are passed on unchanged.
        int action = intent.getIntExtra("action", 0);
        long id = intent.getLongExtra("id", -1);
        int internalStatus = intent.getIntExtra("internalStatusKey", -1);
        final TTGlobalAppDownloadController downloadController = AdManager.getInstance()
                .getGlobalAppDownloadController(getApplicationContext());
        // The ad manager may return no controller; the intent is then dropped without even
        // cancelling the notification.
        if (downloadController == null) {
            return;
        }
        //分发事件
        switch (action) {
            case 0:
                cancelNotification(id);
                break;
            // Actions 1 and 2 are handled the same way: only the status change is forwarded, and
            // the notification stays.
            case 1:
            case 2:
                downloadController.changeDownloadStatus(internalStatus, id);
                break;
            case 3:
                cancelNotification(id);
                downloadController.changeDownloadStatus(internalStatus, id);
                break;
            // The task is removed from the controller before its notification is cleared.
            case 4:
                downloadController.removeDownloadTask(id);
                cancelNotification(id);
                break;
            default:
        }
    }

    private void cancelNotification(long id) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // The notification id is the download id narrowed to int, so only its low 32 bits are
        // used; id -1 becomes -1.
        notificationManager.cancel((int) id);
    }

}
