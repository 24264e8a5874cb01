/*
 * Reacts to push-library broadcasts by marking the launcher icon with a badge. A received
 * notification is first cancelled using the id carried in its extras, while a received custom
 * message only sets the badge. showBadge is static and synchronized so XGPushReceiver can share
 * it. It either posts a badge-carrying notification or delegates to ShortcutBadger, then records
 * the badge in shared preferences.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.teltenex.flashlight.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.leolin.shortcutbadger.ShortcutBadger;

/** 极光推送接收器 **/
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Cancelling the notification that was just shown leaves the badge as the only
                // visible trace of the push.
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(notificationId);
                    showBadge(context, manager);
                }
            }
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            showBadge(context, manager);
        }

    }

    public static synchronized void showBadge(Context context, NotificationManager notificationManager) {

        if (notificationManager == null) {
            return;
        }

        // Build.MANUFACTURER is lower-cased before the comparison, so differences in case do not
        // matter. This branch sets the count through a notification instead of through
        // ShortcutBadger.
        if ("xiaomi".equals(Build.MANUFACTURER.toLowerCase())) {
            Notification notification;
            // Notification.Builder.build() exists from API 16; older releases need
            // getNotification().
            if (Build.VERSION.SDK_INT >= 16) {
                notification = new Notification.Builder(context)
                        .setContentTitle("title").setContentText("text")
                        .setSmallIcon(R.mipmap.logo).build();
            } else {
                notification = new Notification.Builder(context)
                        .setContentTitle("title").setContentText("text")
                        .setSmallIcon(R.mipmap.logo).getNotification();
            }
            // The count is set by reflection on a field the platform class may not have. Any
            // failure is only logged, and the notification is still posted with id 0.
            try {
                Field field = notification.getClass().getDeclaredField(
                        "extraNotification");
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod(
                        "setMessageCount", int.class);
                method.invoke(extraNotification, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notificationManager.notify(0, notification);

        } else {
            ShortcutBadger.applyCount(context, 1);
        }

        // The badge count is always 1, however many pushes arrived, and the same preference values
        // are written in both branches.
        SharedPreferences pre = context.getSharedPreferences("badgeCount", 0);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("count", 1);
        editor.putInt("entryGuide", 1);
        editor.apply();
    }
}
