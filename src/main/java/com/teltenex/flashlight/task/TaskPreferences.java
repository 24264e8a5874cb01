/*
 * Stores task settings in a private SharedPreferences file: the last sign-in and share dates, a
 * share task id, and two on/off switches. Each setter writes through commit, which saves to disk
 * before returning and so blocks the calling thread until the write finishes. String getters
 * return an empty string when a key is unset, and both switches read as on until set to false.
 */
package com.teltenex.flashlight.task;

import android.content.Context;
import android.content.SharedPreferences;

public class TaskPreferences {
    private static final String PREFS_NAME = "task_preference";
    private static final String KEY_LAST_SIGN_IN_DATE = "last_sign_in_date";
    private static final String KEY_ALARM_OPEN = "task_alarm_open";
    private static final String KEY_REWARD_OPEN = "task_reward_open";
    private static final String KEY_LAST_SHARE_DATE = "last_share_date";
    private static final String KEY_SHARE_TASK_ID = "share_task_id";


    private SharedPreferences prefs;

    public TaskPreferences(Context context) {
        // Every instance opens the same named file, so values written through one instance are
        // read by any other.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clearAll() {
        // Removes every key in this file, so both switches go back to their default of on and all
        // strings read as empty.
        prefs.edit().clear().commit();
    }

    public String getLastShareDate() {
        return prefs.getString(KEY_LAST_SHARE_DATE, "");
    }

    public String getShareTaskId() {
        return prefs.getString(KEY_SHARE_TASK_ID, "");
    }


    /**
     * @return last sign in date
     */
    public String getLastSignInDate() {
        return prefs.getString(KEY_LAST_SIGN_IN_DATE, "");
    }

    /**
     * @return alarm on
     */
    public boolean isAlarmOpen() {
        return prefs.getBoolean(KEY_ALARM_OPEN, true);
    }

    /**
     * @return whether the task reward is open
     */
    public boolean isRewardOpen() {
        return prefs.getBoolean(KEY_REWARD_OPEN, true);
    }


    public void setLastShareDate(String date) {
        prefs.edit().putString(KEY_LAST_SHARE_DATE, date).commit();
    }

    public void setShareTaskId(String taskId) {
        prefs.edit().putString(KEY_SHARE_TASK_ID, taskId).commit();
    }

    public void setLastSignInDate(String date) {
        prefs.edit().putString(KEY_LAST_SIGN_IN_DATE, date).commit();
    }

    public void setAlarmOpen(boolean isOpen) {
        prefs.edit().putBoolean(KEY_ALARM_OPEN, isOpen).commit();
    }

    public void setRewardOpen(boolean isOpen) {
        prefs.edit().putBoolean(KEY_REWARD_OPEN, isOpen).commit();
    }
}
