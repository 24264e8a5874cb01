package com.taltedex.droidzou.newflashlightrevision.service;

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
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.ADActivity;
import com.taltedex.droidzou.newflashlightrevision.util.ByteHasher;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DownLoadManagerService extends Service {

    private DownLoadManagerReceiver downloadReceiver;
    private List<String> downloadUrls = null;
    private List<Integer> positions;
    private boolean downloading;
    private Intent downloadIntent;
    private int notificationCounter = 0;
    private List<Integer> notificationIds;
    private NotificationManager notificationManager;
    public static String channelId = "com.teltenex.flashlight.server";
    public static String channelName = "豆豆手电筒";


    @Override
    public void onCreate() {

        this.downloadIntent = new Intent(DownLoadManagerService.this, DownLoadService.class);
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= 18) {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.logo);
            startForeground(224351, builder.build());
            startService(new Intent(this, GrayInnerService.class));
        } else {
            startForeground(224351, new Notification());
        }
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (this.downloadUrls == null) {

            this.downloadUrls = new ArrayList<>();
            this.positions = new ArrayList<>();
            this.notificationIds = new ArrayList<>();
            this.downloadReceiver = new DownLoadManagerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ADActivity.downloadAction);
            filter.addAction("DouDouDownloadCompletecom.doudou.flashlight");
            filter.addAction("DouDouDownloadUrl.com.doudouflashlight.calculator.remove");
            filter.addAction("DouDouDownloadComplete.doudouflashlight.stop.download");
            // Only this app's own broadcasts may queue a download.
            if (Build.VERSION.SDK_INT >= 26) {
                registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(downloadReceiver, filter);
            }

        }

        return START_STICKY;

    }

    public void showProgressNotification(Context mContext, String downloadUrl, int NOTIFICATION_ID) {

        RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.download_notification);
        views.setProgressBar(R.id.pb, 100, 0, false);
        views.setTextViewText(R.id.tv_message, this.getString(R.string.download_wait) + "...");
        views.setTextViewText(R.id.bt, this.getString(R.string.download_wait_ing));
        views.setImageViewResource(R.id.iv, R.mipmap.logo);
        views.setTextViewText(R.id.tv_name, this.getString(R.string.download_ing_doudou_ing) + "...");


        Notification mNotification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.enableVibration(false);
            mChannel.setSound(null, null);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(mChannel);

            mNotification = new Notification.Builder(DownLoadManagerService.this, channelId)
                    .setChannelId(channelId)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.logo)
                    .setCustomContentView(views)
                    .setTicker(this.getString(R.string.download_wait) + "...").build();

        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
            mBuilder.setOngoing(true);
            mBuilder.setSmallIcon(R.mipmap.logo);
            mBuilder.setContent(views);
            mBuilder.setTicker(this.getString(R.string.download_wait) + "...");
            mNotification = mBuilder.build();
        }

        mNotification.flags = Notification.FLAG_NO_CLEAR;
        this.notificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    @Override
    public void onDestroy() {
        if (this.downloadUrls != null && this.downloadUrls.size() > 0) {
            this.startService(new Intent(this, DownLoadManagerService.class));
        } else {
            if (this.downloadReceiver != null) {
                unregisterReceiver(this.downloadReceiver);
            }
            super.onDestroy();
        }
    }

    public class DownLoadManagerReceiver extends BroadcastReceiver {

        @Override
        public synchronized void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(ADActivity.downloadAction)) {
                String downloadUrl = intent.getStringExtra("downloadUrl");
                if (!DownLoadManagerService.this.downloadUrls.contains(downloadUrl)) {
                    DownLoadManagerService.this.downloadUrls.add(downloadUrl);
                    int position = intent.getIntExtra("position", 10);
                    DownLoadManagerService.this.positions.add(position);
                    DownLoadManagerService.this.notificationCounter++;
                    DownLoadManagerService.this.notificationIds.add(DownLoadManagerService.this.notificationCounter);
                    if (!DownLoadManagerService.this.downloading && DownLoadService.keepDownloading) {
                        DownLoadManagerService.this.downloading = true;
                        DownLoadManagerService.this.downloadIntent.putExtra("downloadUrl", DownLoadManagerService.this.downloadUrls.get(0));
                        DownLoadManagerService.this.downloadIntent.putExtra("NOTIFICATION_ID", (Serializable) DownLoadManagerService.this.notificationIds.get(0));
                        DownLoadManagerService.this.downloadIntent.putExtra("position", (Serializable) DownLoadManagerService.this.positions.get(0));
                        DownLoadService.keepDownloading = true;

                        if (Build.VERSION.SDK_INT >= 26) {
                            startForegroundService(DownLoadManagerService.this.downloadIntent);
                        } else {
                            DownLoadManagerService.this.startService(DownLoadManagerService.this.downloadIntent);
                        }

                    } else {
                        DownLoadManagerService.this.showProgressNotification(DownLoadManagerService.this,
                                downloadUrl, DownLoadManagerService.this.notificationCounter);
                    }
                }
            } else if (action.equals("DouDouDownloadCompletecom.doudou.flashlight")) {

                String isStop = intent.getStringExtra("stopService");
                if ("false".equals(isStop) || "over".equals(isStop)) {
                    // 移除掉这个正在下载的任务
                    downloadUrls.remove(0);
                    notificationIds.remove(0);
                    DownLoadManagerService.this.positions.remove(0);
                    if (downloadUrls != null && downloadUrls.size() > 0) {
                        downloading = true;
                        DownLoadManagerService.this.downloadIntent.putExtra("downloadUrl", DownLoadManagerService.this.downloadUrls.get(0));
                        DownLoadManagerService.this.downloadIntent.putExtra("NOTIFICATION_ID", (Serializable) DownLoadManagerService.this.notificationIds.get(0));
                        DownLoadManagerService.this.downloadIntent.putExtra("position", (Serializable) DownLoadManagerService.this.positions.get(0));
                        DownLoadService.keepDownloading = true;

                        if (Build.VERSION.SDK_INT >= 26) {
                            startForegroundService(DownLoadManagerService.this.downloadIntent);
                        } else {
                            DownLoadManagerService.this.startService(DownLoadManagerService.this.downloadIntent);
                        }
                    } else {
                        downloading = false;
                    }
                }
            } else if (action.equals("DouDouDownloadUrl.com.doudouflashlight.calculator.remove")) {

                if (DownLoadManagerService.this.downloadUrls != null
                        && downloadUrls.size() > 0) {
                    String downloadUrl = intent.getStringExtra("downloadUrl");
                    if (DownLoadManagerService.this.downloadUrls.contains(downloadUrl)) {

                        if (DownLoadManagerService.this.downloadUrls.get(0).equals(downloadUrl)) {
                            // 如果是正在下载的，则停止当前下载
                            DownLoadService.keepDownloading = false;

                        } else {
                            int index = DownLoadManagerService.this.downloadUrls.indexOf(downloadUrl);
                            DownLoadManagerService.this.downloadUrls.remove(index);
                            Integer notification_Id = DownLoadManagerService.this.notificationIds.remove(index);
                            DownLoadManagerService.this.notificationManager.cancel(notification_Id);
                            /**通知 取消掉 动画*/
                            Integer position = DownLoadManagerService.this.positions.remove(index);
                            Intent downloadIntent = new Intent("DOWNLOAD_CANCELL.doudouflashlight");
                            downloadIntent.putExtra("position", position);
                            DownLoadManagerService.this.sendBroadcast(downloadIntent);
                        }
                        return;
                    }

                }
                int position = intent.getIntExtra("position", 0);
                Intent downloadIntent = new Intent("DOWNLOAD_CANCELL.doudouflashlight");
                downloadIntent.putExtra("position", position);
                DownLoadManagerService.this.sendBroadcast(downloadIntent);
            } else if (action.equals("DouDouDownloadComplete.doudouflashlight.stop.download")) {

                // 强制终止当前下载
                if (DownLoadManagerService.this.downloadUrls != null && DownLoadManagerService.this.downloadUrls.size() > 0) {
                    downloadUrls.remove(0);
                    Integer notification_Id = DownLoadManagerService.this.notificationIds.remove(0);
                    DownLoadManagerService.this.notificationManager.cancel(notification_Id);
                    DownLoadManagerService.this.positions.remove(0);
                }

                // 启动下一个下载程序
                if (DownLoadManagerService.this.downloadUrls != null && downloadUrls.size() > 0) {
                    downloading = true;
                    DownLoadManagerService.this.downloadIntent.putExtra("downloadUrl", DownLoadManagerService.this.downloadUrls.get(0));
                    DownLoadManagerService.this.downloadIntent.putExtra("NOTIFICATION_ID", (Serializable) DownLoadManagerService.this.notificationIds.get(0));
                    DownLoadManagerService.this.downloadIntent.putExtra("position", (Serializable) DownLoadManagerService.this.positions.get(0));
                    DownLoadService.keepDownloading = true;

                    if (Build.VERSION.SDK_INT >= 26) {
                        startForegroundService(DownLoadManagerService.this.downloadIntent);
                    } else {
                        DownLoadManagerService.this.startService(DownLoadManagerService.this.downloadIntent);
                    }
                } else {
                    DownLoadService.keepDownloading = true;
                    DownLoadManagerService.this.downloading = false;
                }

            }
        }
    }

    /**
     * Looks for an apk downloaded today from the given url.
     *
     * @return the apk's absolute path, or an empty string if there is none
     */
    public static String findDownloadedApk(Context context, String downloadUrl) {
        String path = "";
        String name = ByteHasher.hash(downloadUrl.getBytes(Charset.forName("UTF-8"))) + "$#&" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + ".apk";
        File apkFile = getApkDir(context);
        File[] files = apkFile.listFiles();
        if (files != null) {
            for (File file : files) {
                if (name.equals(file.getName())) {
                    return file.getAbsolutePath();
                }
            }
        }
        return path;
    }

    public static File getApkDir(Context context) {
        String apkDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            apkDir = context.getExternalFilesDir(null) + "/apk";
        } else {
            apkDir = context.getFilesDir() + "/apk";
        }
        File dir = new File(apkDir);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void deleteStaleApks(Context context) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        File apkFile = getApkDir(context);
        File[] files = apkFile.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                try {
                    String name = file.getName();
                    if (name.contains("$#&") == false || name.endsWith(".apk") == false) {
                        file.delete();
                        continue;
                    }
                    String subString = name.substring(name.lastIndexOf("$#&") + 3, name.length() - 4);
                    if (day.equals(subString) == false) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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
