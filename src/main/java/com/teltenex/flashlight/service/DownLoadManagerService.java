/*
 * Queues APK download requests that arrive as broadcasts and hands them one at a time to
 * DownLoadService, while running as a foreground service itself. onStartCommand registers
 * DownLoadManagerReceiver once; the receiver keeps parallel lists of URL, position, notification
 * id and task id, starts the head entry and shows a waiting notification for each later one.
 * Completion or stop broadcasts pop the head and start the next; a stop that empties the queue
 * shuts down both services. The static flag DownLoadService.stopRequested is shared with
 * DownLoadService: a new request starts only while it is true, and removing the running head sets
 * it false. Static helpers name cached APKs by URL hash plus the current date, so a file counts as
 * cached only on the day in its name, and deleteStaleApks clears the rest.
 */
package com.teltenex.flashlight.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.util.App;
import com.teltenex.flashlight.util.HashUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.event.AppConstants;

/**
 * Description : 下载服务的管理
 */

public class DownLoadManagerService extends Service {

    private NotificationManager notificationManager;
    /**
     * Null until the first onStartCommand and again after onDestroy; a null receiver makes
     * onStartCommand rebuild every queue list and register afresh.
     */
    private DownLoadManagerReceiver receiver;//下载接收器
    /**
     * One intent is reused for every start; all five extras are overwritten each time, so nothing
     * from an earlier entry carries over.
     */
    private Intent downloadIntent;
    private List<String> downloadUrls = null;
    /**
     * Caller-supplied position for each entry, 10 when the extra is missing, echoed back in cancel
     * broadcasts.
     */
    private List<Integer> positions;
    /**
     * Values come from requestCount, so the first request gets id 1, the second 2, and so on.
     */
    private List<Integer> notificationIds;//通知id的集合
    /**
     * May hold null entries; starts send "" instead of null as task_id.
     */
    private List<String> taskIds;
    /**
     * Only ever incremented, so notification ids stay unique for the life of this service
     * instance.
     */
    private int requestCount = 0;
    /**
     * True from the moment an entry is handed to DownLoadService until a stop empties the queue or
     * a completion runs.
     */
    private boolean downloading;
    /**
     * Static and shared by every queued entry: the last request carrying the extra sets the value
     * sent with all later starts.
     */
    public static boolean autoDownload;
    public static final String RETRY_ACTION = "DouDouRetryUrl.com.doudou.flashlight";
    public static final String REMOVE_ACTION = "DouDouDownloadUrl.com.doudouflashlight.calculator.remove";
    public static String CHANNEL_ID = "com.teltenex.flashlight.server";
    public static String CHANNEL_NAME = "豆豆手电筒";
    /**
     * Id of the foreground notification used by both this service and GrayInnerService, separate
     * from the per-request ids.
     */
    private static final int NOTIFICATION_ID = 224351;

    /**
     * Rebuilds the expected file name and scans the APK directory for it; "" means no file for
     * this URL carries today's date.
     */
    public static String getCachedApkPath(Context context, String srcUrl) {
        // The name is the UTF-8 hash of the URL, the "$#&" marker, today's date as yyyy-MM-dd,
        // then ".apk"; a file written yesterday no longer matches.
        String fileName = HashUtils.hash(srcUrl.getBytes(Charset.forName("UTF-8")))
                + "$#&"
                + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date())
                + ".apk";
        File[] files = getApkDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                if (fileName.equals(file.getName())) {
                    return file.getAbsolutePath();
                }
            }
        }
        return "";
    }

    /**
     * Prefers the app's external files directory when external storage is mounted, otherwise
     * internal files, and creates the apk subfolder if needed.
     */
    public static File getApkDir(Context context) {
        String filepath;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            filepath = context.getExternalFilesDir(null) + "/apk";
        } else {
            filepath = context.getFilesDir() + "/apk";
        }
        File file = new File(filepath);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Deletes every file in the APK directory except those whose name carries the marker, ends in
     * ".apk" and holds today's date.
     */
    public static void deleteStaleApks(Context context) {
        String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        File[] files = getApkDir(context).listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                try {
                    String fileName = file.getName();
                    if (fileName.contains("$#&") && fileName.endsWith(".apk")) {
                        // The date is taken between the last "$#&" plus its 3 characters and the
                        // length minus 4, which drops ".apk"; for "H$#&D.apk" it yields "D".
                        String fileDateStr = fileName.substring(fileName.lastIndexOf("$#&") + 3, fileName.length() - 4);
                        if (!todayStr.equals(fileDateStr)) {
                            file.delete();
                        }
                    } else {
                        // Files without the naming pattern are removed outright.
                        file.delete();
                    }
                } catch (Exception e) {
                    // Catching per file keeps one failure from stopping the rest of the loop.
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        // Every start of DownLoadService goes through this one intent.
        downloadIntent = new Intent(this, DownLoadService.class);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance, with sound and vibration off below, so progress updates on this
            // channel stay silent.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle(getString(R.string.doudou_download_tip));
            Notification notification = builder.build();
            // Promotes this service to the foreground as soon as it is created.
            startForeground(NOTIFICATION_ID, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle(getString(R.string.doudou_download_tip));
            Notification notification = builder.build();
            startForeground(NOTIFICATION_ID, notification);
            // Below API 26 a helper service is started that posts under the same NOTIFICATION_ID.
            startService(new Intent(this, GrayInnerService.class));
        }
        super.onCreate();
    }

    /**
     * 以相同的通知id短暂进入前台，随后移除通知并停止自身
     */
    public static class GrayInnerService extends Service {

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        /**
         * The Handler is created on the thread running onCreate, so the removal runs on that
         * thread's looper 100 ms later.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onCreate() {
            super.onCreate();
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.logo);
            startForeground(NOTIFICATION_ID, builder.build());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Cancels by NOTIFICATION_ID, the id the outer service's foreground
                    // notification also uses.
                    notificationManager.cancel(NOTIFICATION_ID);
                    stopSelf();
                }
            }, 100);
        }
    }

    @Override
    public void onDestroy() {
        // After this the receiver is null, so a later onStartCommand starts with empty lists.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs only on the first start command after creation or destruction; later commands keep
        // the queue as it is.
        if (downloadUrls == null || receiver == null) {
            downloadUrls = new ArrayList<>();
            positions = new ArrayList<>();
            notificationIds = new ArrayList<>();
            taskIds = new ArrayList<>();
            receiver = new DownLoadManagerReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownLoadService.DOWNLOAD_ACTION);
            intentFilter.addAction(DownLoadService.COMPLETE_ACTION);
            intentFilter.addAction(REMOVE_ACTION);
            intentFilter.addAction(DownLoadService.STOP_DOWNLOAD_ACTION);
            // On API 26 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so it
            // does not accept broadcasts from other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, intentFilter);
            }
        }
        // Asks the system to recreate the service if it is killed; the intent is not read here, so
        // a null one causes no harm.
        return START_STICKY;
    }

    /**
     * downloadUrls, positions and notificationIds are parallel lists, where index 0 is the
     * download in progress and the rest are waiting. Every add or remove must touch all three at
     * the same index. taskIds is kept parallel as well, holding null when an intent carries no
     * task_id.
     */
    public class DownLoadManagerReceiver extends BroadcastReceiver {
        /**
         * Synchronized on the receiver, so two broadcasts never edit the lists at once.
         */
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownLoadService.DOWNLOAD_ACTION)) {
                String downloadUrl = intent.getStringExtra("downloadUrl");
                // A URL already queued or running is ignored, which keeps indexOf lookups
                // unambiguous.
                if (downloadUrls.contains(downloadUrl)) {
                    return;
                }
                downloadUrls.add(downloadUrl);//把下载的地址添加到集合里面
                int position = intent.getIntExtra("position", 10);
                positions.add(position);
                if (intent.hasExtra("autoDownload")) {
                    autoDownload = intent.getBooleanExtra("autoDownload", false);
                }
                String taskId = intent.getStringExtra("task_id");
                taskIds.add(taskId);
                // Example: with two earlier requests, this one gets notification id 3.
                requestCount++;
                notificationIds.add(requestCount);//每存一个就让其++
                // Starts only when nothing is running and stopRequested is true; otherwise the
                // entry waits and gets a waiting notification under its own id.
                if (!downloading && DownLoadService.stopRequested) {//表示没有在下载任务
                    downloading = true;
                    downloadIntent.putExtra("downloadUrl", downloadUrls.get(0));
                    downloadIntent.putExtra("NOTIFICATION_ID", notificationIds.get(0));
                    downloadIntent.putExtra("position", positions.get(0));
                    downloadIntent.putExtra("autoDownload", autoDownload);
                    if (taskIds != null && taskIds.size() > 0 && taskIds.get(0) != null) {
                        downloadIntent.putExtra("task_id", taskIds.get(0));
                    } else {
                        downloadIntent.putExtra("task_id", "");
                    }
                    DownLoadService.stopRequested = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // With startForegroundService, DownLoadService must call startForeground
                        // soon after starting or the system stops it.
                        startForegroundService(downloadIntent);
                    } else {
                        startService(downloadIntent);
                    }
                } else {
                    showDownloadNotification(DownLoadManagerService.this, downloadUrl, requestCount);
                }
            } else if (action.equals(DownLoadService.COMPLETE_ACTION)) {
                String stopService = intent.getStringExtra("stopService");
                // Any stopService value other than "false" or "over", null included, leaves the
                // queue untouched.
                if (!("false".equals(stopService) || "over".equals(stopService))) {
                    return;
                }
                // The head is dropped from all lists together to keep the indexes aligned.
                downloadUrls.remove(0);
                notificationIds.remove(0);
                positions.remove(0);
                if (taskIds != null && taskIds.size() > 0) {
                    taskIds.remove(0);
                }
                // After the head is removed, the next waiting entry, if any, becomes the head and
                // is handed to DownLoadService; an emptied queue leaves the next request free to start.
                // A stop asked of the head that finished or failed first is spent with it.
                downloading = false;
                DownLoadService.stopRequested = true;
                if (downloadUrls != null && downloadUrls.size() > 0) {
                    downloading = true;
                    downloadIntent.putExtra("downloadUrl", downloadUrls.get(0));
                    downloadIntent.putExtra("NOTIFICATION_ID", notificationIds.get(0));
                    downloadIntent.putExtra("position", positions.get(0));
                    downloadIntent.putExtra("autoDownload", autoDownload);
                    if (taskIds != null && taskIds.size() > 0 && taskIds.get(0) != null) {
                        downloadIntent.putExtra("task_id", taskIds.get(0));
                    } else {
                        downloadIntent.putExtra("task_id", "");
                    }
                    DownLoadService.stopRequested = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(downloadIntent);
                    } else {
                        startService(downloadIntent);
                    }
                }
            } else if (action.equals(REMOVE_ACTION)) {
                //如果不为空,并且长度大于0
                if (downloadUrls != null && downloadUrls.size() > 0) {
                    String downloadUrl = intent.getStringExtra("downloadUrl");
                    if (downloadUrls.contains(downloadUrl)) {
                        // The running head is not taken off here; only the shared flag is cleared
                        // for DownLoadService to see.
                        if (downloadUrls.get(0).equals(downloadUrl)) {//这种情况下，如果下载的任务已经走通了，不让其能撤销
                            DownLoadService.stopRequested = false;
                        } else {//下载的任务一次添加多个 就把对应的任务给撤销
                            // Example: for queue [A, B, C] with ids [1, 2, 3], removing B finds
                            // index 1, cancels notification 2 and broadcasts B's stored position.
                            int index = downloadUrls.indexOf(downloadUrl);
                            downloadUrls.remove(index);//把待下载的任务移除掉
                            Integer notifyId = notificationIds.remove(index);//把其对应的通知任务也要移除掉
                            notificationManager.cancel(notifyId.intValue());
                            Integer res_position = positions.remove(index);//把其存储的id给移除
                            taskIds.remove(index);
                            // Tells listeners which position was cancelled.
                            Intent cancelIntent = new Intent(AppConstants.DOWNLOAD_CANCEL_ACTION);
                            cancelIntent.putExtra("position", res_position);
                            sendBroadcast(cancelIntent);
                        }
                    } else {
                        //下载地址不在队列中
                        int position = intent.getIntExtra("position", 0);
                        Intent cancelIntent = new Intent(AppConstants.DOWNLOAD_CANCEL_ACTION);
                        cancelIntent.putExtra("position", position);
                        sendBroadcast(cancelIntent);
                    }
                } else {
                    //下载队列为空
                    int position = intent.getIntExtra("position", 0);
                    Intent cancelIntent = new Intent(AppConstants.DOWNLOAD_CANCEL_ACTION);
                    cancelIntent.putExtra("position", position);
                    sendBroadcast(cancelIntent);
                }
            } else if (action.equals(DownLoadService.STOP_DOWNLOAD_ACTION)) {
                // Drops the stopped head and cancels its notification.
                if (downloadUrls != null && downloadUrls.size() > 0) {
                    downloadUrls.remove(0);
                    Integer notificationId = notificationIds.remove(0);//把最先 的通知移除掉
                    notificationManager.cancel(notificationId);
                    positions.remove(0);
                    if (taskIds != null && taskIds.size() > 0) {
                        taskIds.remove(0);
                    }
                }
                // If entries remain, the next one starts exactly as after a completion.
                if (downloadUrls != null && downloadUrls.size() > 0) {
                    downloading = true;
                    downloadIntent.putExtra("downloadUrl", downloadUrls.get(0));
                    downloadIntent.putExtra("NOTIFICATION_ID", notificationIds.get(0));
                    downloadIntent.putExtra("position", positions.get(0));
                    downloadIntent.putExtra("autoDownload", autoDownload);
                    if (taskIds != null && taskIds.size() > 0 && taskIds.get(0) != null) {
                        downloadIntent.putExtra("task_id", taskIds.get(0));
                    } else {
                        downloadIntent.putExtra("task_id", "");
                    }
                    DownLoadService.stopRequested = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(downloadIntent);
                    } else {
                        startService(downloadIntent);
                    }
                } else {
                    // An empty queue shuts things down on App.executor so the waits do not block
                    // the broadcast thread: pause 500 ms, reset the flags, stop DownLoadService,
                    // pause 200 ms, then stop this service.
                    App.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            DownLoadService.stopRequested = true;
                            downloading = false;
                            stopService(new Intent(DownLoadManagerService.this, DownLoadService.class));//关闭下载服务
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Stopping this service leads to onDestroy, which unregisters the
                            // receiver.
                            stopSelf();
                            // Cleared last, after both services have been told to stop.
                            App.downloadServiceStarted = false;
                        }
                    });
                }
            }
        }
    }


    /**
     * Posts a waiting-state notification for a queued entry: empty progress bar, waiting texts and
     * logo, under that entry's queue id.
     */
    public void showDownloadNotification(Context context, String url, int notificationId) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        // Maximum 100 with progress 0 and a determinate bar, shown empty.
        contentView.setProgressBar(R.id.pb, 100, 0, false);
        contentView.setTextViewText(R.id.tv_message, getString(R.string.download_wait) + "...");
        contentView.setTextViewText(R.id.bt, getString(R.string.download_wait_ing));
        contentView.setImageViewResource(R.id.iv, R.mipmap.logo);
        contentView.setTextViewText(R.id.tv_name, getString(R.string.download_ing_doudou_ing) + "...");
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, CHANNEL_ID)
                    .setChannelId(CHANNEL_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.logo)
                    .setCustomContentView(contentView)
                    .setTicker(getString(R.string.download_wait) + "...")
                    .build();
        } else {
            // Below API 26 no channel is needed, so the compat builder is used without one.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setOngoing(true);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContent(contentView);
            builder.setTicker(getString(R.string.download_wait) + "...");
            notification = builder.build();
        }
        // With FLAG_NO_CLEAR the user cannot swipe it away; it goes only through a cancel with the
        // same id, as done in REMOVE_ACTION and STOP_DOWNLOAD_ACTION.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(notificationId, notification);
    }


}
