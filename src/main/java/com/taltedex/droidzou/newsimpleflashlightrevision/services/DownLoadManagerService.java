/*
 * Queues download requests that arrive as broadcasts and hands them to DownLoadService one at a
 * time. The receiver appends each URL and its position to two parallel lists. The head of those
 * lists is the download in progress. A completion broadcast from DownLoadService removes the head
 * and starts the next entry. Any URL queued while a download runs gets a waiting notification.
 * onStartCommand must run before any broadcast is handled, because it creates the lists and
 * registers the receiver.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.x;
import android.widget.RemoteViews;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newsimpleflashlightrevision.activity.ADActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理服务
 *
 */
public class DownLoadManagerService extends Service {

    /**
     * Stays null until the first start command, and onStartCommand tests for null to set up the
     * lists and the receiver only once; index 0 is the URL being downloaded.
     */
    private List<String> urls = null;
    /**
     * Parallel to urls: entry i is the position extra that came with URL i, forwarded to
     * DownLoadService so it can tag its broadcasts.
     */
    private List<Integer> notificationIds;
    private Intent downLoadIntent;      // 下载应用服务的意图
    private boolean downloading;        // 判断下载服务是启动
    /**
     * Incremented before each hand-off, so the first download gets 1, the second 2, and so on;
     * DownLoadService uses it as the notification id and in the apk file name.
     */
    private int notificationId = 0;
    /**
     * Only ever incremented, so each waiting notification gets its own id from it.
     */
    private int count = 0;              // 记录下载应用的总数
    private DownLoadManagerReceiver receiver;
    private NotificationManager notificationManager;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // 初始化下载应用服务的意图
        downLoadIntent = new Intent(this, DownLoadService.class);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // While URLs are still queued, the service starts itself again instead of tearing down,
        // and the receiver stays registered.
        if (urls != null && urls.size() > 0) {
            Intent intent = new Intent(this, DownLoadManagerService.class);
            startService(intent);
        } else {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            super.onDestroy();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later start commands, including sticky restarts, skip this block because urls is already
        // set.
        if (urls == null) {
            urls = new ArrayList<String>();
            notificationIds = new ArrayList<Integer>();
            receiver = new DownLoadManagerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ADActivity.DOWNLOAD_URL_ACTION);
            filter.addAction(DownLoadService.downloadCompleteAction);
            // Only this app's own broadcasts may queue a download.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
        return START_STICKY;
    }

    public class DownLoadManagerReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ADActivity.DOWNLOAD_URL_ACTION)) {
                String downloadUrl = intent.getStringExtra("downloadUrl");
                urls.add(downloadUrl);
                // A request without a position extra is recorded as 10.
                int position = intent.getIntExtra("position", 10);
                notificationIds.add(position);
                count++;
                // Only a URL arriving while idle is sent on at once; the queue was empty, so
                // urls.get(0) is that URL. Example: three URLs in quick succession start the first
                // with NOTIFICATION_ID 1, and the second and third get waiting notifications with
                // ids 2 and 3.
                if (!downloading) {
                    downloading = true;
                    downLoadIntent.putExtra("downloadUrl", urls.get(0));
                    notificationId++;
                    downLoadIntent.putExtra("NOTIFICATION_ID", notificationId);
                    downLoadIntent.putExtra("position", notificationIds.get(0));
                    startService(downLoadIntent);
                } else {
                    showDownloadNotification(DownLoadManagerService.this, downloadUrl, count);
                }

            } else if (action.equals(DownLoadService.downloadCompleteAction)) {
                // 判断应用下载是否已完成

                String value = intent.getStringExtra("stopService");
                // DownLoadService sends "false" after a successful download and "over" after a
                // failure; "true", sent by the install button, leaves the queue alone.
                if ("false".equals(value) || "over".equals(value)) {
                    // 如果下载出错或下载完成，应用数量减一
                    urls.remove(0);
                    notificationIds.remove(0);
                    // The same downLoadIntent is reused, so each of its extras is overwritten with
                    // the new head's values.
                    if (urls != null && urls.size() > 0) {
                        downloading = true;
                        downLoadIntent.putExtra("downloadUrl", urls.get(0));
                        notificationId++;
                        downLoadIntent.putExtra("NOTIFICATION_ID", notificationId);
                        downLoadIntent.putExtra("position", notificationIds.get(0));
                        startService(downLoadIntent);
                    } else {
                        downloading = false;
                    }
                }

            }

        }

    }

    /**
     * @param context     Context
     * @param downloadUrl 下载链接
     * @param count       NotificationId
     */
    public void showDownloadNotification(Context context, String downloadUrl, int count) {
        x.c builder = new x.c(context);
        builder.a(true);
        builder.a(R.mipmap.logo);
        // Uses the same download_notification layout that DownLoadService fills later, posted with
        // the bar at 0 of 100 and waiting texts in place of sizes.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        remoteViews.setProgressBar(R.id.pb, 100, 0, false);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_wait) + "...");
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_wait_ing));
        remoteViews.setImageViewResource(R.id.iv, R.mipmap.logo);
        remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_ing_doudou_ing) + "...");
        builder.a(remoteViews);
        builder.c(getString(R.string.download_wait) + "...");
        Notification notification = builder.a();
        notification.flags = Notification.FLAG_NO_CLEAR; // 通知不能被清除
        notificationManager.notify(count, notification);
    }
}
