package com.taltedex.droidzou.newflashlightrevision.service;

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
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.ADActivity;
import com.taltedex.droidzou.newflashlightrevision.util.ByteHasher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings({"ResultOfMethodCallIgnored", "TryFinallyCanBeTryWithResources"})
public class DownLoadService extends Service {

    public static boolean keepDownloading = true;
    public int requestCode = 3537;
    private String downloadUrl;
    private File apkFile;
    private RemoteViews notificationView;
    private NotificationManager notificationManager;
    private Notification notification;
    private String totalSizeText;
    private int position;
    private int notificationId;
    private int activeTasks = 0;
    private UserEntryGuideBroadcastReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= 18) {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.logo);
            startForeground(224351, builder.build());
            startService(new Intent(this, GrayInnerService.class));
        }else{
            startForeground(224351,new Notification());
        }

        registerDownloadReceiver();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                downloadUrl = intent.getStringExtra("downloadUrl");
                if (downloadUrl == null) {
                    return super.onStartCommand(intent, flags, startId);
                }
                position = intent.getIntExtra("position", 50);
                notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
                startDownload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            notificationManager.cancelAll();
        }
        return START_STICKY;
    }

    private void registerDownloadReceiver() {
        receiver = new UserEntryGuideBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DouDouDownloadCompletecom.doudou.flashlight");
        filter.addAction("CancelDouDouDownloadFailcom.doudou.flashlight");
        filter.addAction(ADActivity.downloadAction);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {

        if (activeTasks <= 0) {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            notificationManager.cancelAll();
            super.onDestroy();
        } else {
            startService(new Intent(this, DownLoadService.class));
        }

    }

    private void startDownload() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
                String str = ByteHasher.hash(downloadUrl.getBytes(Charset.forName("UTF-8")));
                String fileName = str + "$#&" + time;
                try {
                    DownLoadManagerService.prepareDownloadDir(DownLoadService.this);
                    // 文件保存路径
                    File file = DownLoadManagerService.getDownloadDir(DownLoadService.this);

                    apkFile = new File(file, fileName + ".apk");
                    final File tempFile = new File(file, fileName + "_false.apk");

                    try {
                        if (!tempFile.exists()) {
                            tempFile.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    showNotification(DownLoadService.this);

                    URL url = new URL(downloadUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(70000);
                    connection.setDoInput(true);
                    notificationView.setTextViewText(R.id.tv_name, getString(R.string.download_ing_doudou) + "...");

                    // 获取文件大小
                    int fileLength = connection.getContentLength();
                    totalSizeText = formatSize(fileLength);
                    if (connection.getResponseCode() == 200) {
                        // 获取输入流
                        InputStream inputStream = connection.getInputStream();
                        FileOutputStream fileOutputStream = new FileOutputStream(tempFile, false);

                        byte[] buf = new byte[92160];
                        int curLen = 0;
                        int len;
                        int count = 0;

                        while ((len = inputStream.read(buf)) != -1) {

                            fileOutputStream.write(buf, 0, len);
                            curLen += len;

                            if (count % 50 == 0) {
                                updateProgress(fileLength, curLen);
                                count = 1;
                            }
                            count++;

                            if (!keepDownloading) {

                                int downloadPosition = position;

                                try {
                                    connection.disconnect();
                                    fileOutputStream.flush();
                                    inputStream.close();
                                    fileOutputStream.close();

                                    if (tempFile != null && tempFile.exists()) {
                                        tempFile.delete();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                cancelNotification();

                                Intent i = new Intent("DouDouDownloadComplete.doudouflashlight.stop.download");
                                sendBroadcast(i);

                                try {
                                    Thread.sleep(1000);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                Intent cancelIntent = new Intent("DOWNLOAD_CANCELL.doudouflashlight");
                                cancelIntent.putExtra("position", downloadPosition);

                                sendBroadcast(cancelIntent);

                                return;
                            }

                        }

                        connection.disconnect();
                        fileOutputStream.flush();
                        inputStream.close();
                        fileOutputStream.close();
                        updateProgress(fileLength, fileLength);

                        if (tempFile.renameTo(apkFile)) {
                            // 安装应用
                            try {
                                Thread.sleep(400);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            showComplete();

                            Intent intent = new Intent("DouDouDownloadCompletecom.doudou.flashlight");
                            intent.putExtra("downLoadPath", apkFile.toString());
                            intent.putExtra("stopService", "false");
                            intent.putExtra("position", position);

                            sendBroadcast(intent);

                        } else {
                            tempFile.delete();
                            showFailure();
                        }

                    } else {
                        //下载失败
                        showFailure();
                    }

                } catch (Exception e) {
                    //下载失败
                    showFailure();
                    e.printStackTrace();
                    if (apkFile != null && apkFile.exists()) {
                        apkFile.delete();
                    }
                }

            }
        }).start();

    }

    private void cancelNotification() {
        notificationManager.cancel(notificationId);
    }

    private boolean isInDownloadDir(File file) {
        try {
            File dir = DownLoadManagerService.getDownloadDir(DownLoadService.this).getCanonicalFile();
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir);
        } catch (Exception e) {
            return false;
        }
    }

    public void showNotification(Context context) {

        // 设置通知的内容
        notificationView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        notificationView.setProgressBar(R.id.pb, 100, 0, false);
        notificationView.setTextViewText(R.id.tv_message, getString(R.string.download_ing) + "...");
        notificationView.setTextViewText(R.id.bt, getString(R.string.download_ing));
        notificationView.setImageViewResource(R.id.iv, R.mipmap.logo);

        Intent intent = new Intent("CancelDouDouDownloadFailcom.doudou.flashlight");
        requestCode++;

        if (android.os.Build.VERSION.SDK_INT >= 26) {

            NotificationChannel channel = new NotificationChannel(DownLoadManagerService.channelId, DownLoadManagerService.channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.enableVibration(false);
            channel.setSound(null, null);

            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);

            notification = new Notification.Builder(this, DownLoadManagerService.channelId)
                    .setChannelId(DownLoadManagerService.channelId)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.logo)
                    .setCustomContentView(notificationView)
                    .setTicker(getString(R.string.download_start) + "...")
                    .setDeleteIntent(PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .build();

        } else {

            android.support.v4.app.NotificationCompat.Builder ntBuilder = new android.support.v4.app.NotificationCompat.Builder(context);
            ntBuilder.setOngoing(true);
            ntBuilder.setSmallIcon(R.mipmap.logo);
            ntBuilder.setContent(notificationView);
            ntBuilder.setTicker(getString(R.string.download_start) + "...");
            ntBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            notification = ntBuilder.build();

        }

        notification.flags = Notification.FLAG_NO_CLEAR;

        // 发通知
        notificationManager.notify(notificationId, notification);

        activeTasks++;
    }

    public void updateProgress(int totalSize, int curSize) {

        String cur = formatSize(curSize);
        final String text = cur + "/" + totalSizeText;
        notificationView.setTextViewText(R.id.tv_size, text);

        int result = Math.round(curSize / (float) totalSize * 100);
        final int progress = result;
        final String progressText = "" + progress + "%";

        notificationView.setTextViewText(R.id.tv_progress, progressText);
        notificationView.setProgressBar(R.id.pb, 100, progress, false);

        Intent progressIntent = new Intent("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");

        progressIntent.putExtra("position", position);
        progressIntent.putExtra("result", progress);

        sendBroadcast(progressIntent);

        // 更新状态栏上的下载进度信息
        notificationManager.notify(notificationId, notification);

    }

    // 根据byte的长度返回kb or MB；
    private String formatSize(int value) {
        if (value >= 1024 * 1024) {
            return "" + toMegabytes(value) + "M";
        } else if (value >= 1024) {
            return "" + toKilobytes(value) + "k";
        } else {
            return "" + value + "b";
        }
    }

    private float toMegabytes(int value) {
        return Math.round(value / (1024.0 * 1024) * 100) / 100f;
    }

    private int toKilobytes(int value) {
        return Math.round(value / 1024);
    }

    private void showFailure() {
        // The "over" broadcast below lets the next download start and change these fields.
        int failedPosition = position;

        // 设置显示重试按钮
        notificationView.setViewVisibility(R.id.bt, View.VISIBLE);
        notificationView.setTextViewText(R.id.bt, getString(R.string.download_retry)); // re_download

        // 点击了”重试“
        Intent intent = new Intent(ADActivity.downloadAction);
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("new", "no"); // no
        intent.putExtra("position", position);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        requestCode++;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.bt, pendingIntent);

        notificationView.setTextViewText(R.id.tv_message, getString(R.string.download_fail)); // 下载失败

        // 点击后自动清除通知
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // 发送通知
        notificationManager.notify(notificationId, notification);

        Intent completeIntent = new Intent("DouDouDownloadCompletecom.doudou.flashlight");
        completeIntent.putExtra("stopService", "over");

        sendBroadcast(completeIntent);

        Intent failIntent = new Intent("DOU_DOU_BIRD_DOWNLOADED_FAIL");
        failIntent.putExtra("position", failedPosition);

        sendBroadcast(failIntent);

    }

    private void showComplete() {

        Intent intent = new Intent("DouDouDownloadCompletecom.doudou.flashlight");
        intent.putExtra("NOTIFICATION_ID", notificationId);
        intent.putExtra("stopService", "true");
        intent.putExtra("position", position);
        intent.putExtra("downLoadPath", apkFile.toString());
        requestCode++;

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.bt, pendingIntent);
        notificationView.setTextViewText(R.id.bt, getString(R.string.download_install)); // install

        notificationView.setTextViewText(R.id.tv_name, getString(R.string.download_complete_doudou)); // download_complete
        notificationView.setTextViewText(R.id.tv_size, this.totalSizeText + "/" + this.totalSizeText);
        notificationView.setTextViewText(R.id.tv_progress, "100%");
        notificationView.setProgressBar(R.id.pb, 100, 100, false);
        notificationView.setTextViewText(R.id.tv_message, getString(R.string.download_complete));

        // 点击后自动清除通知
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // 发送通知
        notificationManager.notify(notificationId, notification);
    }

    public class UserEntryGuideBroadcastReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals("DouDouDownloadCompletecom.doudou.flashlight")) {

                String stop = intent.getStringExtra("stopService");
                // 下载完成后取消通知
                if ("true".equals(stop)) {
                    int mId = intent.getIntExtra("NOTIFICATION_ID", 0);
                    notificationManager.cancel(mId);
                    activeTasks--;
                } else if ("over".equals(stop)) {
                    return;
                }

                String mFilePath = intent.getStringExtra("downLoadPath");
                if (mFilePath == null) {
                    return;
                }
                File apkFile = new File(mFilePath);
                if (!isInDownloadDir(apkFile)) {
                    return;
                }

                Intent intent2 = new Intent();
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                //设置intent的Action属性
                intent2.setAction(Intent.ACTION_VIEW);
                //设置intent的category属性
                intent2.addCategory(Intent.CATEGORY_DEFAULT);

                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(context, "com.teltenex.flashlight.fileProvider", apkFile);
                } else {
                    uri = Uri.fromFile(apkFile);
                }

                intent2.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent2);

            } else if (action.equals("CancelDouDouDownloadFailcom.doudou.flashlight")) {

                activeTasks--;

            } else if (action.equals(ADActivity.downloadAction)) {

                String newTask = intent.getStringExtra("new");
                if (newTask.equals("no")) {
                    int mId = intent.getIntExtra("NOTIFICATION_ID", 0);
                    notificationManager.cancel(mId);
                    activeTasks--;
                }

            }

        }
    }

    public static class GrayInnerService extends Service {

        @Override
        public void onCreate() {
            super.onCreate();

            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.logo);
            startForeground(224351, builder.build());

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);

                    NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    assert mManager != null;
                    mManager.cancel(224351);
                    stopSelf();
                }
            }, 100);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

    }

}
