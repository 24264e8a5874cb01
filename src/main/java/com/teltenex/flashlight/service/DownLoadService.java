/*
 * Downloads an APK from the URL in the start intent on a background thread. It writes the data to
 * a temporary file in the APK directory and renames it to its final name only after the whole body
 * has been read. A custom RemoteViews notification shows size and percentage while downloading,
 * then switches to a retry button on failure or an install button on success. Progress, cancel,
 * failure and completion are broadcast with the position and task id from the start intent. An
 * inner receiver catches the completion broadcast, reports an ad event and a pending reward task,
 * and opens the system installer for files inside the APK directory. Each download thread reads
 * downloadUrl, position, taskId, remoteViews and notification from shared fields, which every new
 * start command overwrites.
 */
package com.teltenex.flashlight.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.util.App;
import com.teltenex.flashlight.util.AdReportClient;
import com.teltenex.flashlight.util.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.callback.ActionCallback;
import app.event.AppConstants;
import app.event.RecommendApp;
import app.reward.RewardApi;

public class DownLoadService extends Service {

    /**
     * Set from the start intent only when it carries the extra. The first completion broadcast
     * whose recommended app lists the "down" event clears it here and in DownLoadManagerService.
     */
    public static boolean autoDownload;

    public static final String DOWNLOAD_ACTION = "com.teltenex.flashlight.download";
    /**
     * Sent both by the download thread and by the notification's install button. The stopService
     * extra, "true", "false" or "over", decides how the receiver handles it.
     */
    public static final String COMPLETE_ACTION = "DouDouDownloadCompletecom.doudou.flashlight";
    /**
     * Sent as the delete intent when the user swipes away the downloading notification; the
     * receiver lowers activeCount on it.
     */
    public static final String CANCEL_FAIL_ACTION = "CancelDouDouDownloadFailcom.doudou.flashlight";
    /**
     * Broadcast when a running download is stopped through stopRequested, before the cancel action
     * that carries position and task id.
     */
    public static final String STOP_DOWNLOAD_ACTION = "DouDouDownloadComplete.doudouflashlight.stop.download";

    /**
     * Id of the per-download notification, from the NOTIFICATION_ID extra (0 if absent). The
     * notify and cancel calls for one download all use it.
     */
    private int notificationId;
    /**
     * Incremented before each PendingIntent is made, so each one gets its own request code and
     * FLAG_UPDATE_CURRENT does not overwrite an earlier one's extras.
     */
    public int requestCode = 3537;
    /**
     * Final path of the APK. The download thread sets it before writing, and the completion
     * broadcasts send it as downLoadPath.
     */
    private File downloadedFile;

    /**
     * Caller-supplied index echoed in every broadcast; it defaults to 50 when the extra is
     * missing.
     */
    private int position;
    /**
     * Raised each time a downloading notification is posted, and lowered by the receiver on
     * install, swipe-away or a matching download action.
     */
    private int activeCount = 0;
    /**
     * Formatted content length, reused as the denominator of the size text and in the completed
     * notification.
     */
    private String totalSizeText;
    private String downloadUrl;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;
    private UserEntryGuideBroadcastReceiver completionReceiver;
    // The download keeps running while this is true; setting it to false cancels it.
    public static boolean stopRequested = true;
    /**
     * Empty until a start intent carries task_id; a later intent without it keeps the previous
     * value.
     */
    String taskId = "";

    /**
     * The division is on ints, so it truncates before Math.round is applied; 1536 bytes gives 1.
     */
    private int toKilobytes(int bytes) {
        //1k=1024
        return Math.round(bytes / 1024);
    }

    /**
     * Rounds to two decimals through a US-locale format, so the separator is always a dot that
     * Float.valueOf can parse; 1572864 bytes gives "1.50" and then 1.5.
     */
    private float toMegabytes(int bytes) {
        //1M=1048576bytes
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//格式化小数
        String formatted = df.format(bytes / 1048576.0);//返回的是String类型的
        return Float.valueOf(formatted);
    }

    /**
     * Shared by this service and GrayInnerService, so both foreground notifications use the same
     * id.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 224351;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The service enters the foreground at once with a plain notification. The per-download
        // notifications are posted separately under notificationId.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance with sound and vibration off, so the frequent progress updates posted
            // on this channel do not alert.
            NotificationChannel channel = new NotificationChannel(DownLoadManagerService.CHANNEL_ID, DownLoadManagerService.CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(this, DownLoadManagerService.CHANNEL_ID);

            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle(getString(R.string.doudou_download_tip));

            Notification notification = builder.build();
            startForeground(FOREGROUND_NOTIFICATION_ID, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(this);

            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle(getString(R.string.doudou_download_tip));

            Notification notification = builder.build();
            startForeground(FOREGROUND_NOTIFICATION_ID, notification);
            // Below Android O, also starts GrayInnerService. It posts a notification under the
            // same id and removes it again after 100 ms.
            startService(new Intent(this, GrayInnerService.class));
        }

        // Registered once per service instance; later start commands reuse this receiver.
        registerCompletionReceiver();
    }

    @Override
    public void onDestroy() {
        // The field is cleared after unregistering, so a repeated call does not unregister again.
        if (null != completionReceiver) {
            unregisterReceiver(completionReceiver);
            completionReceiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                downloadUrl = intent.getStringExtra("downloadUrl");
                // A start intent without downloadUrl starts nothing and returns the default start
                // mode; every other path returns START_STICKY.
                if (downloadUrl == null) {
                    return super.onStartCommand(intent, flags, startId);
                }
                if (intent.hasExtra("autoDownload")) {
                    autoDownload = intent.getBooleanExtra("autoDownload", false);
                }
                position = intent.getIntExtra("position", 50);
                notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
                if (intent.hasExtra("task_id")) {
                    taskId = intent.getStringExtra("task_id");
                }
                // Each start command spawns a new thread, which reads the fields set above when it
                // runs.
                startDownload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null intent comes when the system restarts the sticky service; all of its
            // notifications are cleared and nothing is downloaded.
            notificationManager.cancelAll();
        }
        return START_STICKY;
    }

    private void startDownload() {
        new Thread(new Runnable() {
            public void run() {

                // Names the files by a hash of the URL's UTF-8 bytes plus today's date, so the
                // same URL on the same day maps to the same files.
                String name = HashUtils.hash(downloadUrl.getBytes(Charset.forName("UTF-8")));
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
                String fileNameAttachedDate = name + "$#&" + date;

                try {
                    DownLoadManagerService.deleteStaleApks(DownLoadService.this);
                    File downloadDir = DownLoadManagerService.getApkDir(DownLoadService.this);
                    downloadedFile = new File(downloadDir, fileNameAttachedDate + ".apk");
                    // Data goes into the _false file first; only a complete read followed by a
                    // rename produces the final .apk.
                    File downLoadTempFile = new File(downloadDir, fileNameAttachedDate + "_false.apk");
                    try {
                        if (!downLoadTempFile.exists()) {
                            downLoadTempFile.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Must run before remoteViews is touched on the next lines, because it creates
                    // the RemoteViews and notification that later updates change.
                    showDownloadingNotification(DownLoadService.this);
                    URL url = new URL(downloadUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // Gives up after 10 s when connecting and after 70 s without data; a timeout
                    // exception leads to the retry notification.
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(70000);
                    urlConnection.setDoInput(true);
                    remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_ing_doudou) + "...");
                    // getContentLength returns -1 when the server sends no length, and formatSize
                    // then yields "-1b".
                    int contentLength = urlConnection.getContentLength();
                    totalSizeText = formatSize(contentLength);
                    // Any response other than 200 skips straight to the retry notification.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = urlConnection.getInputStream();
                        FileOutputStream fileOutputStream = new FileOutputStream(downLoadTempFile, false);
                        int totalBytesRead = 0;
                        int len;
                        byte[] buf = new byte[90 * 1024];
                        // Starts at 0 so the first chunk updates progress. After that it is reset
                        // to 1 and incremented, so updates fall on chunks 1, 50, 99 and so on.
                        int showProcess = 0;
                        while ((len = inputStream.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, len);
                            totalBytesRead += len;
                            if (showProcess % 50 == 0) {
                                updateProgress(contentLength, totalBytesRead);
                                showProcess = 1;
                            }
                            showProcess++;
                            // Checked after every chunk, so a stop takes effect within one read of
                            // up to 90 KB.
                            if (!stopRequested) {
                                // Copied before the one-second sleep, so the cancel broadcast
                                // carries this download's values even if a new start command
                                // changes the fields meanwhile.
                                int l_position = position;
                                String l_taskId = taskId;
                                try {
                                    urlConnection.disconnect();
                                    fileOutputStream.flush();
                                    inputStream.close();
                                    fileOutputStream.close();
                                    if (downLoadTempFile.exists()) {
                                        downLoadTempFile.delete();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                cancelNotification();
                                Intent cancelledIntent = new Intent(STOP_DOWNLOAD_ACTION);
                                sendBroadcast(cancelledIntent);
                                try {
                                    // One second passes between the stop broadcast and the cancel
                                    // broadcast that carries position and task id.
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(AppConstants.DOWNLOAD_CANCEL_ACTION);
                                intent.putExtra("position", l_position);
                                intent.putExtra("task_id", l_taskId);
                                sendBroadcast(intent);
                                return;
                            }
                        }
                        // The streams are closed before the rename, so the file is complete when
                        // it gets its final name.
                        urlConnection.disconnect();
                        fileOutputStream.flush();
                        inputStream.close();
                        fileOutputStream.close();
                        // Forces the bar to 100%, since the loop only updates on every 49th chunk.
                        updateProgress(contentLength, contentLength);
                        try {
                            Thread.sleep(400);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On success, posts the install notification and broadcasts
                        // COMPLETE_ACTION with stopService "false". The receiver then opens the
                        // installer at once without cancelling the notification.
                        if (downLoadTempFile.renameTo(downloadedFile)) {
                            showCompleteNotification();
                            Intent completionIntent = new Intent(COMPLETE_ACTION);
                            completionIntent.putExtra("downLoadPath", downloadedFile.toString());
                            completionIntent.putExtra("stopService", "false");
                            completionIntent.putExtra("position", position);
                            completionIntent.putExtra("task_id", taskId);
                            sendBroadcast(completionIntent);
                            return;
                        } else {
                            // If the rename fails, the partial data is dropped and control falls
                            // through to the retry notification.
                            downLoadTempFile.delete();
                        }
                    }
                    // Reached after a non-200 response or a failed rename.
                    showRetryNotification();
                } catch (Exception e) {
                    // Any exception, including timeouts and a bad URL, ends in the retry
                    // notification after a 400 ms pause.
                    e.printStackTrace();
                    if (downloadedFile != null && downloadedFile.exists()) {
                        downloadedFile.delete();
                    }
                    try {
                        Thread.sleep(400);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    showRetryNotification();
                }
            }
        }).start();
    }

    private void cancelNotification() {
        notificationManager.cancel(notificationId);
    }

    /**
     * Turns the progress notification into a failure notice with a retry button. The button
     * broadcasts DownLoadManagerService.RETRY_ACTION with the URL, position, notification id and
     * new=no.
     */
    private void showRetryNotification() {
        // The "over" broadcast below lets the next download start and change these fields.
        int failedPosition = position;
        String failedTaskId = taskId;
        remoteViews.setViewVisibility(R.id.bt, View.VISIBLE);
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_retry));
        Intent retryIntent = new Intent(DownLoadManagerService.RETRY_ACTION);
        retryIntent.putExtra("downloadUrl", downloadUrl);
        retryIntent.putExtra("new", "no");
        retryIntent.putExtra("position", position);
        retryIntent.putExtra("NOTIFICATION_ID", notificationId);
        PendingIntent retryPendingIntent = PendingIntent.getBroadcast(this, ++requestCode, retryIntent,
                PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.bt, retryPendingIntent);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_fail));
        // Assigning AUTO_CANCEL replaces NO_CLEAR, so the user can now dismiss the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
        Intent completionIntent = new Intent(COMPLETE_ACTION);
        // "over" makes the receiver return before any install step.
        completionIntent.putExtra("stopService", "over");
        sendBroadcast(completionIntent);
        // Carries the position and task id captured at entry, not the current field values.
        Intent failIntent = new Intent(AppConstants.DOWNLOAD_FAILED_ACTION);
        failIntent.putExtra("position", failedPosition);
        failIntent.putExtra("task_id", failedTaskId);
        sendBroadcast(failIntent);
    }

    /**
     * The install button carries COMPLETE_ACTION with stopService "true". Tapping it cancels this
     * notification, lowers activeCount and opens the installer again.
     */
    private void showCompleteNotification() {
        Intent completionIntent = new Intent(COMPLETE_ACTION);
        completionIntent.putExtra("NOTIFICATION_ID", notificationId);
        completionIntent.putExtra("stopService", "true");
        completionIntent.putExtra("position", position);
        completionIntent.putExtra("downLoadPath", downloadedFile.toString());
        completionIntent.putExtra("task_id", taskId);
        int FLAG;
        PendingIntent pendingIntent;
        FLAG = PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE;
        pendingIntent = PendingIntent.getBroadcast(this, ++requestCode, completionIntent, FLAG);
        remoteViews.setOnClickPendingIntent(R.id.bt, pendingIntent);
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_install));
        remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_complete_doudou));
        // Shows total over total, because no final byte count is kept here.
        remoteViews.setTextViewText(R.id.tv_size, totalSizeText + "/" + totalSizeText);
        remoteViews.setTextViewText(R.id.tv_progress, "100%");
        remoteViews.setProgressBar(R.id.pb, 100, 100, false);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_complete));
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Picks the unit by thresholds: 2097152 gives "2.0M", 2048 gives "2k" and 500 gives "500b".
     */
    private String formatSize(int totalSize) {
        return totalSize >= 1048576 ? toMegabytes(totalSize) + "M" : totalSize >= 1024 ? toKilobytes(totalSize) + "k" : totalSize + "b";
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved. The trailing
     * separator stops a sibling directory that shares the name prefix from matching. Any error
     * returns false.
     */
    private boolean isInApkDir(File file) {
        try {
            String base = DownLoadManagerService.getApkDir(DownLoadService.this).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Listens for completion and swipe-away broadcasts for as long as the service lives.
     */
    private void registerCompletionReceiver() {
        completionReceiver = new UserEntryGuideBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(COMPLETE_ACTION);
        intentFilter.addAction(CANCEL_FAIL_ACTION);
        registerReceiver(completionReceiver, intentFilter);
    }

    /**
     * Builds a fresh RemoteViews and notification for each download and posts it as ongoing.
     * Swiping it away broadcasts CANCEL_FAIL_ACTION through the delete intent.
     */
    public void showDownloadingNotification(Context context) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        remoteViews.setProgressBar(R.id.pb, 100, 0, false);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_ing) + "...");
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_ing));
        remoteViews.setImageViewResource(R.id.iv, R.mipmap.logo);
        Intent cancel = new Intent(CANCEL_FAIL_ACTION);

        requestCode++;
        PendingIntent deleteIntent;
        int FLAG;
        FLAG = PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE;
        deleteIntent = PendingIntent.getBroadcast(context, requestCode, cancel, FLAG);

        // From Android O the builder is bound to the download channel; older versions use
        // NotificationCompat with setContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(this, DownLoadManagerService.CHANNEL_ID)
            .setChannelId(DownLoadManagerService.CHANNEL_ID)
            .setOngoing(true)
            .setSmallIcon(R.mipmap.logo)
            .setCustomContentView(remoteViews)
            .setTicker(getString(R.string.download_start) + "...")
            .setDeleteIntent(deleteIntent);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setOngoing(true);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContent(remoteViews);
            builder.setTicker(getString(R.string.download_start) + "...");
            builder.setDeleteIntent(deleteIntent);
            notification = builder.build();
        }
        // NO_CLEAR keeps the notification from being removed by clear-all while the download runs.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(notificationId, notification);
        activeCount++;
    }

    /**
     * Each call re-posts the notification and broadcasts the percent with position and task id.
     * The percent is rounded from the float ratio, so 512000 of 1024000 bytes gives 50.
     */
    public void updateProgress(int contentLength, int totalBytesRead) {
        remoteViews.setTextViewText(R.id.tv_size, formatSize(totalBytesRead) + "/" + totalSizeText);
        int progress = Math.round(totalBytesRead / (float) contentLength * 100);
        remoteViews.setTextViewText(R.id.tv_progress, progress + "%");
        remoteViews.setProgressBar(R.id.pb, 100, progress, false);
        Intent intent = new Intent(AppConstants.DOWNLOADING_ACTION);
        intent.putExtra("position", position);
        intent.putExtra("result", progress);
        intent.putExtra("task_id", taskId);
        sendBroadcast(intent);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Handles completion, from the download thread or the install button, and swipe-away
     * broadcasts for this service's notifications.
     */
    public class UserEntryGuideBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(COMPLETE_ACTION)) {
                // Sends the "down" report only once per auto download, and only if the recommended
                // app lists that event. Both auto-download flags are then cleared.
                if (autoDownload) {
                    RecommendApp recommendApp = App.recommendApp;
                    if (recommendApp != null && recommendApp.reportEvents.contains("down")) {
                        autoDownload = false;
                        DownLoadManagerService.autoDownload = false;
                        AdReportClient.sendAsync(context, "down", App.recommendApp.reportId, System.currentTimeMillis(), 0);
                    }
                }
                String stopServiceFlag = intent.getStringExtra("stopService");
                // "true" comes from the install button, whose extras name the notification to
                // cancel.
                if ("true".equals(stopServiceFlag)) {
                    notificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                    activeCount--;
                } else if ("over".equals(stopServiceFlag)) {
                    // "over" comes from a failure and carries no file path, so nothing else is
                    // done.
                    return;
                }
                File downLoadPath = new File(intent.getStringExtra("downLoadPath"));
                // Only files inside the APK directory are handed to the installer.
                if (!isInApkDir(downLoadPath)) {
                    return;
                }
                // A task's download (TaskView keeps it in App.pendingDownloads) is reported once,
                // as the other tasks are.
                final String downloadTaskId = intent.getStringExtra("task_id");
                // remove returns the entry only the first time, so each pending task is submitted
                // once. A successful submit broadcasts the task-finish action.
                if (App.pendingDownloads.remove(downloadTaskId) != null) {
                    new RewardApi(context).submitTask(downloadTaskId, new ActionCallback() {
                        @Override
                        public void onSuccess() {
                            sendBroadcast(new Intent("com.teltenex.flashlight.action.task.finish"));
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
                Intent installIntent = new Intent();
                // NEW_TASK is needed because the activity is started from a receiver context
                // rather than from an activity.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setAction(Intent.ACTION_VIEW);
                installIntent.addCategory(Intent.CATEGORY_DEFAULT);
                Uri uri;
                // From Android N a content URI from the FileProvider with a read grant is used,
                // because file URIs may not be passed to other apps there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(context, "com.teltenex.flashlight.fileProvider", downLoadPath);
                } else {
                    uri = Uri.fromFile(downLoadPath);
                }
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(installIntent);
            } else if (action.equals(CANCEL_FAIL_ACTION)) {
                activeCount--;
            } else {
                if (action.equals(DOWNLOAD_ACTION) && intent.getStringExtra("new").equals("no")) {
                    notificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                    activeCount--;
                }
            }
        }
    }

    /**
     * Posts a foreground notification under the same id as the outer service. After 100 ms it
     * leaves the foreground, cancels that id and stops itself.
     */
    public static class GrayInnerService extends Service {
        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onCreate() {
            super.onCreate();

            Notification.Builder builder = new Notification.Builder(this); // 获取构建notity的builder

            builder.setSmallIcon(R.mipmap.logo);
            /**
             * 让InnerService也启动前台进程，但是启动的是同一个进程，且id也是同一个
             */
            Notification notification = builder.build();
            startForeground(FOREGROUND_NOTIFICATION_ID, notification);

            // The Handler is created in onCreate on the main thread, so the delayed task runs on
            // the main looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //取消同一进程InnerService也创建的相同id的notify
                    stopForeground(true);
                    NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mManager.cancel(FOREGROUND_NOTIFICATION_ID);
                    stopSelf();
                }
            }, 100);


        }
    }
}
