/*
 * Downloads one APK per start command on a worker thread and shows its progress in a custom
 * notification. It then broadcasts the result, so the manager service can move its queue on and
 * this service's own receiver can launch the package installer. showStartNotification creates the
 * shared notification and RemoteViews. updateProgress, showInstallNotification and
 * showRetryNotification then change and re-post them, so they must run after it. activeDownloads
 * counts started notifications that have not yet been resolved by a tap. While it is above zero,
 * onDestroy restarts the service.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.x;
import android.view.View;
import android.widget.RemoteViews;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newsimpleflashlightrevision.activity.ADActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadService extends Service {

    /**
     * Raised before each PendingIntent is built, so every one gets its own request code; with
     * equal codes and equal intents, FLAG_UPDATE_CURRENT would overwrite the extras of an earlier
     * notification's intent.
     */
    public int pendingRequestCode=3537;
    /**
     * Raised by showStartNotification and lowered by the install, cancel and retry taps handled in
     * the receiver.
     */
    private int activeDownloads=0;
    /**
     * This field, position and notificationId are replaced by each start command and read by the
     * worker thread and the notification methods, so they describe the most recently started
     * download.
     */
    private String downloadUrl;
    private int position;
    private int notificationId;
    /**
     * Created by showStartNotification; updateProgress and the install and retry notifications
     * change and re-post this same object.
     */
    private Notification notification;
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    private File apkFile;
    private UserEntryGuideBroadcastReceiver receiver;
    private String totalSizeText;

    /**
     * The class-load time is appended, so the action name changes with every process launch;
     * senders must use this field, not a literal, and intents built before a restart carry the old
     * name.
     */
    public static final String downloadCompleteAction = "DouDouDownloadComplete" + System.currentTimeMillis();
    public static final String cancelDownloadFailAction = "CancelDouDouDownloadFail" + System.currentTimeMillis();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Service创建
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerUserReceiver();
        notificationManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * 销毁service
     */
    @Override
    public void onDestroy() {
        // Teardown happens only once no started download is waiting for a tap; otherwise the
        // service starts itself again.
        if (activeDownloads<=0){
            if (receiver !=null){
                unregisterReceiver(receiver);
            }
            notificationManager.cancelAll();
            super.onDestroy();
        }else {
            Intent intent=new Intent(this,DownLoadService.class);
            startService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent; any notifications left over are then cleared.
        if (intent != null){
            try {
                downloadUrl=intent.getStringExtra("downloadUrl");

                // A start without downloadUrl gets only the default handling and no download.
                if (downloadUrl !=null){
                    position=intent.getIntExtra("position",10);
                    notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
                    startDownload();
                }else {
                    return super.onStartCommand(intent, flags, startId);
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }else {
            notificationManager.cancelAll();
        }
        return START_STICKY;
    }

    /**
     * 注册常用广播接收者
     */
    private void registerUserReceiver() {
        receiver=new UserEntryGuideBroadcastReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction(downloadCompleteAction);
        filter.addAction(cancelDownloadFailAction);
        filter.addAction(ADActivity.DOWNLOAD_URL_ACTION);
        // Also listens for the manager's request action, to catch retry taps from
        // showRetryNotification.
        registerReceiver(receiver,filter);
    }

    /**
     * 开启线程下载
     */
    private void startDownload() {

       // The thread reads the shared fields as it goes; the manager sends the next start only
       // after this download's completion broadcast.
       new Thread(new Runnable() {
           @Override
           public void run() {
               File folder;

               InputStream is = null;
               HttpURLConnection firstConnection;
               FileOutputStream fos = null;
               Intent intent;
               int len;
               int len2=0;
               try {
                   /*设置下载目录*/
                   if (Environment.getExternalStorageState().equals(
                           Environment.MEDIA_MOUNTED)) {

                       // isInDownloadFolder checks against these same two folders before anything
                       // is installed.
                       folder = new File(getExternalFilesDir(null) + "/apk");
                   } else {
                       folder = new File(getFilesDir() + "/apk");
                   }

                   /*如果没有文件夹就创建文件夹*/
                   if (!folder.exists() || !folder.isDirectory()) {
                       folder.mkdirs();
                   }

                   /*根据唯一标识符创建本地文件*/
                   apkFile = new File(folder, notificationId + "app.apk");
                   try {
                       if (!apkFile.exists()) {
                           apkFile.createNewFile();
                       }
                   } catch (IOException e) {
                       e.printStackTrace();
                   }

                   /*显示开始下载的通知*/
                   showStartNotification(DownLoadService.this);
                   /*开启HTTP链接*/
                   firstConnection = (HttpURLConnection) new URL(
                           downloadUrl).openConnection();
                   firstConnection.setConnectTimeout(10000);
                   firstConnection.setReadTimeout(70000);
                   firstConnection.setDoInput(true);
                   // Changes to remoteViews appear only on the next notify, here the first
                   // progress update.
                   remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_ing_doudou) + "...");
                   int currentByte = firstConnection.getContentLength();
                   /*获得文件大小*/
                   totalSizeText = formatSize(currentByte);
                   /*获得服务器相应码*/
                   int responseCode = firstConnection.getResponseCode();
                   if (responseCode == HttpURLConnection.HTTP_OK) {
                       is = firstConnection.getInputStream();
                       fos = new FileOutputStream(apkFile, false);
                       /*开辟下载段缓存*/
                       byte[] buffer = new byte[90 * 1024];

                       /*开始读文件流*/
                       int total = 0;
                       // len2 throttles notification updates: it is 0 on the first read, then
                       // climbs from 2 and wraps at 50, so progress is posted on reads 1, 50, 99,
                       // and so on.
                       while ((len = is.read(buffer)) != -1) {
                           fos.write(buffer, 0, len);
                           total += len;
                           len2 = (len2 % 50);
                           if (len2 == 0) {
                               updateProgress(currentByte, total);
                               len2 = 1;
                           }
                           len2++;
                       }
                       firstConnection.disconnect();
                       fos.flush();
                       is.close();
                       fos.close();

                       /*发送安装应用的广播*/
                       showInstallNotification();
                       intent = new Intent(downloadCompleteAction);
                       intent.putExtra("downLoadPath", apkFile.toString());
                       intent.putExtra("stopService", "false");
                       intent.putExtra("position", position);
                       sendBroadcast(intent);
                   } else {
                       // A non-200 response and any exception both end in the retry notification,
                       // which also lets the manager advance.
                       showRetryNotification();
                   }
               } catch (Exception e) {
                   showRetryNotification();
                   e.printStackTrace();
               }

           }
       }).start();



    }

    /**
     * 更新进度
     *
     * @param totalSize   文件总大小
     * @param currentSize 文件当前下载大小
     */
    public void updateProgress(int totalSize, int currentSize) {
        // 设置文件当前下载大小字符串
        remoteViews.setTextViewText(R.id.tv_size, formatSize(currentSize) + "/" + totalSizeText);
        // 设置进度条当前进度
        int result = Math.round(((float) currentSize / (float) totalSize) * 100);
        remoteViews.setTextViewText(R.id.tv_progress, result + "%");
        remoteViews.setProgressBar(R.id.pb, 100, result, false);
        Intent intent=new Intent("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
        intent.putExtra("position",position);
        intent.putExtra("result",result);
        sendBroadcast(intent);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Uses 1024-based units: 1,500,000 bytes gives "1.43M", 2,048 gives "2k" and 500 gives "500b".
     */
    private String formatSize(int size) {
        if (size >= 1024 * 1024) {
            return toMegabytes(size) + "M";
        } else if (size >= 1024) {
            return toKilobytes(size) + "k";
        } else {
            return size+"b";
        }
    }

    /**
     * 显示开始下载的通知
     *
     * @param context Context
     */
    public void showStartNotification(Context context) {
        x.c builder = new x.c(context);
        builder.a(true);
        builder.a(R.mipmap.logo);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        remoteViews.setProgressBar(R.id.pb, 100, 0, false);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_ing) + "...");
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_ing));
        remoteViews.setImageViewResource(R.id.iv, R.mipmap.logo);
        builder.a(remoteViews);
        builder.c(getString(R.string.download_start) + "...");
        // Tapping the notification body sends this action, which only lowers activeDownloads.
        Intent intent = new Intent(cancelDownloadFailAction);
        pendingRequestCode++;
        PendingIntent contentIntent = PendingIntent.getBroadcast(context,pendingRequestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.a(contentIntent);
        notification = builder.a();
        notification.flags = Notification.FLAG_NO_CLEAR; // 通知不能被清除
        notificationManager.notify(notificationId, notification);
        // Counted here, so every notification started is later matched by one tap-handled
        // decrement in the receiver.
        activeDownloads++;
    }

    /**
     * 显示下载完成（安装）的通知
     *
     */
    private void showInstallNotification() {

        // The install button's broadcast carries stopService "true", so the receiver cancels this
        // notification, lowers activeDownloads and then launches the installer as well.
        Intent intent = new Intent(downloadCompleteAction);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        intent.putExtra("stopService", "true");
        intent.putExtra("downLoadPath", apkFile.toString());
        pendingRequestCode++;
        PendingIntent pedingIntent = PendingIntent.getBroadcast(this,pendingRequestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.bt, pedingIntent);
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_install));
        remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_complete_doudou));
        remoteViews.setTextViewText(R.id.tv_size, totalSizeText + "/" + totalSizeText);
        remoteViews.setTextViewText(R.id.tv_progress, "100%");
        remoteViews.setProgressBar(R.id.pb, 100, 100, false);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_complete));
        // Assigning the flags replaces the FLAG_NO_CLEAR set at start, so the finished
        // notification can be dismissed.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);

    }

    /**
     * 显示下载失败（重试）的通知并发送失败广播
     */
    private void showRetryNotification() {
        // The "over" broadcast below lets the next download start and change these fields.
        int failedPosition = position;
        remoteViews.setViewVisibility(R.id.bt, View.VISIBLE);
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_retry));
        // The retry button resends the URL under the manager's action: the manager queues it again
        // with the default position, and this service's receiver, seeing new set to "no", cancels
        // the failed notification.
        Intent retryIntent = new Intent(ADActivity.DOWNLOAD_URL_ACTION);
        /*重试时重新下载该地址*/
        retryIntent.putExtra("downloadUrl", downloadUrl);
        retryIntent.putExtra("new","no");
        retryIntent.putExtra("NOTIFICATION_ID", notificationId);
        pendingRequestCode++;
        PendingIntent pedingIntent = PendingIntent.getBroadcast(this,pendingRequestCode,
                retryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.bt, pedingIntent);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_fail));
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
        // "over" makes the manager drop the failed URL and start the next one, and makes this
        // service's receiver return early without installing.
        Intent intent = new Intent(downloadCompleteAction);
        intent.putExtra("stopService", "over");
        sendBroadcast(intent);
        Intent fail=new Intent("DOU_DOU_BIRD_DOWNLOADED_FAIL");
        fail.putExtra("position",failedPosition);
        sendBroadcast(fail);
    }

    /**
     * 注册一些广播
     *
     */
    public class UserEntryGuideBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(downloadCompleteAction)) {
                String stopService = intent.getStringExtra("stopService");
                // "true" comes only from the install button and cancels that notification first;
                // "false", sent automatically after the download, skips this branch and goes
                // straight to the installer.
                if ("true".equals(stopService)) {
                    notificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                    activeDownloads--;
                } else if ("over".equals(stopService)) {
                    return;
                }
                File apkFile = new File(intent.getStringExtra("downLoadPath"));
                // A path from the broadcast is installed only if it lies inside one of the
                // download folders.
                if (!isInDownloadFolder(apkFile)) {
                    return;
                }
                Intent installIntent = new Intent();
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setAction(Intent.ACTION_VIEW);
                installIntent.addCategory(Intent.CATEGORY_DEFAULT);
                installIntent.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
                context.startActivity(installIntent);
            } else if (action.equals(cancelDownloadFailAction)) {
                // Sent only by a tap on the body of a download notification.
                activeDownloads--;
            } else if (action.equals(ADActivity.DOWNLOAD_URL_ACTION)) {
                String reCalled = intent.getStringExtra("new");
                // Only retry taps carry "new" as "no"; they close the failed notification and
                // lower the count that showStartNotification raised.
                if (reCalled.equals("no")) {
                    notificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                    activeDownloads--;
                }

            }

        }

    }

    /**
     * Both paths are resolved to canonical form, so ".." and links cannot point outside the
     * folder. The trailing separator keeps a sibling such as ".../apk2" from matching ".../apk".
     * Any IOException gives false.
     */
    private boolean isInDownloadFolder(File file) {
        try {
            String path = file.getCanonicalPath();
            File[] folders = {new File(getExternalFilesDir(null) + "/apk"), new File(getFilesDir() + "/apk")};
            for (File folder : folders) {
                String dir = folder.getCanonicalPath() + File.separator;
                if (path.startsWith(dir)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private int toKilobytes(int bytes) {
        // Integer division runs before Math.round, so the result is truncated: 1,535 bytes gives
        // 1.
        return (int) Math.round(bytes / 1024);
    }

    private float toMegabytes(int bytes) {
        // Rounds to two decimals: 1,500,000 bytes is 1.4305 MB, scaled to 143.05, rounded to 143,
        // and returned as 1.43.
        return Math.round(bytes / (1024.0 * 1024) * 100) / 100f;
    }
}
