/*
 * Keeps an ongoing notification with a torch button and three tool buttons, built on the
 * AbsWorkService base. startWork starts FlashLightService and, when the settingNotifyBar
 * preference is on (default true), builds the notification and registers ActionReceiver for
 * actions a to d; the handler moves the service to the foreground 1.5 s later. Button clicks
 * return as broadcasts to ActionReceiver, which updates remoteViews, opens the launch activity
 * with a "world" extra, posts EventBus events and re-posts the notification. EventBus string
 * events keep the torch icon and flashOn in step. The static shouldStopService and keepAliveTask
 * let stopTraceService end the work without an instance.
 */
package com.teltenex.flashlight.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import android.widget.RemoteViews;

import com.baidu.mobstat.StatService;
import com.teltenex.flashlight.R;
import com.xdandroid.hellodaemon.AbsWorkService;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.event.NotificationEvent;
import app.event.NotificationOffEvent;
import app.event.ValueHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 常驻通知栏
 */
public class TraceServiceImpl extends AbsWorkService {

    /**
     * Built in setupNotification and left null when the preference is off; the string-event
     * handlers check remoteViews for that reason.
     */
    private RemoteViews remoteViews;
    private NotificationManager notificationManager;
    private Notification notification;

    private ActionReceiver receiver;

    /**
     * Tied to the looper of the thread that constructs the service. Message 0 is sent 1500 ms
     * after setupNotification and starts the foreground with the built notification; returning
     * false lets the Handler's own handleMessage run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0://通知栏设置为常驻
                    startForeground(notificationId, notification);
                    break;
            }
            return false;
        }
    });
    NotificationChannel channel;
    String channelId = "com.teltenex.flashlight";
    String channelName = "豆豆手电筒";
    /**
     * Every startForeground call uses this id, so each call updates the one shown notification
     * instead of adding another.
     */
    private int notificationId = 26214;
    /**
     * The torch state as the notification sees it. The torch button toggles it and the "activity…"
     * string events set it.
     */
    boolean flashOn = false;

    @Override
    public void onCreate() {
        super.onCreate();
        //注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The receiver exists only when settingNotifyBar was true in startWork(...), so it can be null
        // here.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Drops a pending foreground message so that it cannot fire after the service is gone.
        handler.removeMessages(0);
    }

    //是否 任务完成, 不再需要服务运行?
    public static boolean shouldStopService = false;

    /**
     * Static so it outlives the instance; each startWork call replaces it with a new task.
     */
    public static ScheduledFuture<?> keepAliveTask;

    /**
     * Static, so it can run without a service instance. keepAliveTask stays null until startWork(...) has
     * run.
     */
    public static void stopTraceService() {
        // The flag is set before cancelling, so shouldStopService(...) already reports true.
        // cancel(false) lets a run that has started finish.
        shouldStopService = true;
        if (keepAliveTask != null) {
            keepAliveTask.cancel(false);
        }
        AbsWorkService.cancelJobAlarmSub();
    }

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        return shouldStopService;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        // The notification's torch button reaches the torch through this service.
        startService(new Intent(this, FlashLightService.class));

        // The preference defaults to true, so the notification appears unless it was switched off.
        boolean check = getSharedPreferences("com.teltenex.flashlight_preferences", Context.MODE_PRIVATE).getBoolean("settingNotifyBar", true);
        if (check) {

            setupNotification(this);
            //注册广播接收器
            receiver = new ActionReceiver();
            final IntentFilter filter = new IntentFilter();
            // The same four action strings, with the package set, are placed on the button
            // PendingIntents in setupNotification; that is how clicks reach this receiver.
            filter.addAction("a");
            filter.addAction("b");
            filter.addAction("c");
            filter.addAction("d");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }

        // Kept in a static field so stopTraceService() and isWorkRunning(...) can reach it without an instance.
        keepAliveTask = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
            }
        }, 3, 3, TimeUnit.SECONDS);
    }

    private void setupNotification(Context context) {


        notificationManager = ((NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE));

        // Android O and later need a channel, created at high importance with lights and no sound
        // or vibration; older versions use the compat builder without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(this, channelId);
            builder.setChannelId(channelId);
            builder.setOngoing(true);
            notification = builder.build();

        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setOngoing(true);
            notification = builder.build();
        }

        // Icon, sound, vibration, ticker and priority are written onto the built Notification
        // rather than through the builder.
        notification.icon = R.mipmap.logo;
        notification.sound = null;
        notification.vibrate = null;
        notification.tickerText = getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        // text11 carries the torch label, text1 the torch icon and text22 to text44 the tool
        // labels; ll_11 to ll_44 are the clickable areas.
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_item);
        remoteViews.setTextViewText(R.id.text11, getString(R.string.sercice_close));
        remoteViews.setTextViewText(R.id.text22, getString(R.string.service_ruler));
        remoteViews.setTextViewText(R.id.text33, getString(R.string.service_police));
        remoteViews.setTextViewText(R.id.text44, getString(R.string.service_mirror));
        remoteViews.setImageViewResource(R.id.text1, R.mipmap.flashlight_normal);

        //通知不可被清除
        notification.flags = Notification.FLAG_NO_CLEAR;

        //通知栏点击事件为空
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        //广播接收器意图注册
        Intent intentAction = new Intent().setAction("a").setPackage(getPackageName());
        // All four PendingIntents share request code 11 but differ by action, so they stay
        // distinct. FLAG_CANCEL_CURRENT replaces an earlier one with the same action.
        remoteViews.setOnClickPendingIntent(R.id.ll_11, PendingIntent.getBroadcast(context, 11, intentAction, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        intentAction = new Intent().setAction("b").setPackage(getPackageName());
        remoteViews.setOnClickPendingIntent(R.id.ll_22, PendingIntent.getBroadcast(context, 11, intentAction, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        intentAction = new Intent().setAction("c").setPackage(getPackageName());
        remoteViews.setOnClickPendingIntent(R.id.ll_33, PendingIntent.getBroadcast(context, 11, intentAction, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        intentAction = new Intent().setAction("d").setPackage(getPackageName());
        remoteViews.setOnClickPendingIntent(R.id.ll_44, PendingIntent.getBroadcast(context, 11, intentAction, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));


        // The custom layout takes the place of the standard notification content.
        notification.contentView = remoteViews;
        notification.contentIntent = pendingIntent;


        //设置间隔
        handler.sendEmptyMessageDelayed(0, 1500);

    }


    //服务不在给他常驻了
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotificationEvent notificationEvent) {
        //不在给他常驻了
        stopForeground(true);
    }

    //服务状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotificationOffEvent notificationOffEvent) {
        // unregisterReceiver throws when the receiver is not registered, and the catch absorbs
        // that. Clearing the field afterwards stops onDestroy from unregistering it again.
        try {
            //取消广播注册
            unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //常驻通知栏图标要改变
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {
        // The first two cases update the torch label and icon and re-post the notification; the
        // last two reply with the state as "service开" or "service关".
        switch (msg) {

            case "activity开":
                //有无设置 没有就默认true
                boolean check = getSharedPreferences("com.teltenex.flashlight_preferences", Context.MODE_PRIVATE).getBoolean("settingNotifyBar", true);
                // This is the same preference check as in startWork(...), which is where remoteViews and
                // notification were built.
                if (check && remoteViews != null) {
                    remoteViews.setTextViewText(R.id.text11, getString(R.string.service_open));
                    remoteViews.setImageViewResource(R.id.text1, R.mipmap.flashlight_pressed);

                    // Posting again with the same id and notification pushes the changed
                    // remoteViews to the visible notification.
                    startForeground(notificationId, notification);
                    flashOn = true;

                }

                break;
            case "activity关":
                //有无设置 没有就默认true
                check = getSharedPreferences("com.teltenex.flashlight_preferences", Context.MODE_PRIVATE).getBoolean("settingNotifyBar", true);
                if (check && remoteViews != null) {
                    remoteViews.setTextViewText(R.id.text11, getString(R.string.sercice_close));
                    remoteViews.setImageViewResource(R.id.text1, R.mipmap.flashlight_normal);
                    startForeground(notificationId, notification);
                    flashOn = false;
                }


                break;
            case "activity启动了":
                // Replies with the current torch state without changing the notification.
                if (!flashOn) {
                    EventBus.getDefault().post("service关");
                } else {
                    EventBus.getDefault().post("service开");
                }
                break;
            case "activity启动了falg为true":
                // Sets the state and replies, but leaves the icon and label unchanged.
                flashOn = true;
                EventBus.getDefault().post("service开");
                break;
        }
    }

    //任务栏 Action 广播意图
    class ActionReceiver extends BroadcastReceiver {
        /**
         * Runs only after setupNotification, because the receiver is registered just after it, so
         * remoteViews and notification are set here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            //关闭或者开灯
            if (intent.getAction().equals("a")) {
                // Turning on opens the activity with "world"="flashLight" so the activity lights
                // the lamp. Turning off asks FlashLightService to put the torch out (openflashlight).
                if (!flashOn) {

                    remoteViews.setTextViewText(R.id.text11, getString(R.string.service_open));
                    remoteViews.setImageViewResource(R.id.text1, R.mipmap.flashlight_pressed);


                    //启动activity 并且通知activity灯要打开
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.teltenex.flashlight");
                    launchIntent.putExtra("world", "flashLight");
                    startActivity(launchIntent);


                    StatService.onEvent(TraceServiceImpl.this, "flash_open", "通知栏开手电筒");
                    // Posted after the activity is started, alongside the StatService event.
                    EventBus.getDefault().post("service_other");

                    flashOn = true;

                } else {
                    // Turning off posts "service关" before updating the views and broadcasting
                    // openflashlight.
                    EventBus.getDefault().post("service关");
                    remoteViews.setTextViewText(R.id.text11, getString(R.string.sercice_close));
                    remoteViews.setImageViewResource(R.id.text1, R.mipmap.flashlight_normal);


                    sendBroadcast(new Intent("openflashlight").setPackage(getPackageName()));
                    StatService.onEvent(TraceServiceImpl.this, "flash_close", "通知栏关闭手电筒");
                    flashOn = false;
                }
                // Runs after either branch so that the new label and icon appear.
                startForeground(notificationId, notification);
            }

            // 尺子，警示灯，镜子同理
            if (intent.getAction().equals("b")) {

                // Each tool button opens the activity with a "world" extra and sends a ValueHolder
                // whose type is 1, 2 or 3 for actions b, c and d.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.teltenex.flashlight");
                launchIntent.putExtra("world", "police");
                startActivity(launchIntent);

                ValueHolder event = new ValueHolder(1);
                EventBus.getDefault().post(event);
                StatService.onEvent(TraceServiceImpl.this, "ruler_open", "通知栏开尺子");

                // Closes the notification panel after the activity is opened.
                collapseStatusBar(context);

            }//尺子
            if (intent.getAction().equals("c")) {
                Intent mIntent = getPackageManager().getLaunchIntentForPackage("com.teltenex.flashlight");
                mIntent.putExtra("world", "warning");
                startActivity(mIntent);

                ValueHolder event = new ValueHolder(2);
                EventBus.getDefault().post(event);
                StatService.onEvent(TraceServiceImpl.this, "alarm_lamp", "通知栏开警示灯");

                collapseStatusBar(context);

            }//警示灯
            if (intent.getAction().equals("d")) {

                Intent mIntent = getPackageManager().getLaunchIntentForPackage("com.teltenex.flashlight");
                mIntent.putExtra("world", "mirror");
                startActivity(mIntent);

                ValueHolder event = new ValueHolder(3);
                EventBus.getDefault().post(event);
                StatService.onEvent(TraceServiceImpl.this, "mirror_open", "通知栏开镜子");


                collapseStatusBar(TraceServiceImpl.this);

            }//镜子

        }
    }

    //收起状态栏
    public static void collapseStatusBar(Context context) {
        // Reaches StatusBarManager through reflection on the "statusbar" system service, calling
        // collapse up to Jelly Bean and collapsePanels after it. Any failure is printed and
        // ignored, and the panel stays open.
        Object statusBarService = context.getSystemService("statusbar");
        if (statusBarService != null) {
            //状态栏的类名
            String statusBarManager = "android.app.StatusBarManager";
            Method method = null;
            try {
                Class<?> clazz = Class.forName(statusBarManager);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    method = clazz.getMethod("collapse");
                } else {
                    method = clazz.getMethod("collapsePanels");
                }
                method.setAccessible(true);
                method.invoke(statusBarService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        // Shares the static stop path, so stopping the work and calling stopTraceService do the
        // same thing.
        stopTraceService();
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        // Returns false while keepAliveTask is still null, that is, before startWork(...) has run.
        return keepAliveTask != null && !keepAliveTask.isCancelled();
    }


    @Override
    public void onServiceKilled(Intent intent) {

    }

    @Override
    public IBinder onBind(Intent intent, Void v) {
        return null;
    }


}
