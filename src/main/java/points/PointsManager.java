package points;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.task.SignInActivity;
import com.teltenex.flashlight.task.TaskPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The daily sign-in reminder: an alarm at 9:00 every day whose receiver posts a notification
 * leading to the sign-in screen, unless today's sign-in is already done.
 */
public class PointsManager {

    public static final String ACTION_SIGN_IN_REMINDER = "com.teltenex.flashlight.action.sign.in.reminder";
    private static final String CHANNEL_ID = "sign_in_reminder";
    private static final int REMINDER_HOUR = 9;

    private static PendingIntent reminderIntent(Context context) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.setAction(ACTION_SIGN_IN_REMINDER);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void openAlarm(Context context) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, REMINDER_HOUR);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminderIntent(context));
    }

    public static void closeAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(reminderIntent(context));
    }

    /** Posts the reminder when today's sign-in is not stored yet. */
    public static class ReminderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
            if (today.equals(new TaskPreferences(context).getLastSignInDate())) {
                return;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.sign_in_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
            }
            PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, SignInActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            manager.notify(R.string.sign_in_reminder_text, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.logo)
                    .setContentTitle(context.getString(R.string.sign_in_reminder_title))
                    .setContentText(context.getString(R.string.sign_in_reminder_text))
                    .setContentIntent(open)
                    .setAutoCancel(true)
                    .build());
        }
    }
}
