package com.taltedex.droidzou.newflashlightrevision.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.taltedex.droidzou.newflashlightrevision.MainActivity;
import com.taltedex.droidzou.newflashlightrevision.util.CameraHelper;

import java.util.Calendar;
import java.util.TimerTask;

@SuppressWarnings("ALL")
public class FlashLightService extends Service {

    private FlashLightBinder binder = new FlashLightBinder();
    AlarmManager alarmManager;
    PendingIntent alarmIntent;
    boolean lightOn = true;

    MyReceiver receiver = new MyReceiver();

    TimerTask idleTask = new TimerTask() {
        @Override
        public void run() {

        }
    };

    CountDownTimer blinkTimer = new CountDownTimer(100000, 200) {

        @Override
        public void onTick(long millisUntilFinished) {

            lightOn = !lightOn;

            if (lightOn) {
                CameraHelper.turnOnLight(FlashLightService.this);
            } else if (!MainActivity.flashScreenActive) {
                CameraHelper.turnOffLight(FlashLightService.this);
            }
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("openflashlight");
        registerReceiver(receiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 取消闹钟
    private void cancelAlarm(Context mContext) {

        Intent myIntent = new Intent("");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        try {
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("openflashlight")) {

                if (binder != null) {
                    binder.scheduleLightAlarm(context);
                }

                lightOn = !lightOn;

                if (lightOn) {
                    CameraHelper.turnOnLight(FlashLightService.this);
                } else if (!MainActivity.flashScreenActive) {
                    CameraHelper.turnOffLight(FlashLightService.this);
                }

            }
        }
    }

    public class FlashLightBinder extends Binder {

        /**
         * @param mContext 关掉之后开启，开启之后关掉，形成循环，实现闪烁
         */
        public void scheduleLightAlarm(Context mContext) {
            cancelAlarm(mContext);
            alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            Intent myIntent = new Intent("openflashlight");
            Calendar calendar = Calendar.getInstance();
            long triggerAtTime = calendar.getTimeInMillis() + 200;
            alarmIntent = PendingIntent.getBroadcast(mContext, 0, myIntent, 0);

            try {

                int version = Build.VERSION.SDK_INT;

                if (version >= 19) {
                    try {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, alarmIntent);
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, alarmIntent);
                    } catch (Exception e) {

                    }
                }

            } catch (Exception e) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, alarmIntent);
            }
        }
    }
}
