/*
 * Receives score query results for SignInActivity and writes them into its views. This covers the
 * score, animated from the old value, the streak and total counts, and the signed days and
 * multiplier labels on the calendar. It also covers the day pictures, which PicLoadTask downloads
 * in parallel and PicScaleTask scales.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import a5.StringUtils;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;

import ib.CalendarDay;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import v5.ScoreInfo;

import w5.ScoreQueryCallback;

public class SignInCallback implements ScoreQueryCallback {

    public final SignInActivity activity;

    public SignInCallback(SignInActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onStart() {
    }

    @Override
    public void onInfoLoaded(ScoreInfo info) {

        activity.signInData = info;

        // Equal scores skip the animation; otherwise the counter runs for one second and
        // activity.score is updated at once, so the next result starts from the new value.
        if (activity.score != info.getScore()) {
            ValueAnimator mAnimator = ValueAnimator.ofInt(activity.score, info.getScore());
            mAnimator.setDuration(1000);
            mAnimator.addUpdateListener(new ScoreAnimatorListener(this));
            mAnimator.start();
            activity.score = info.getScore();
        }

        activity.dayNum.setText("" + info.getConSignIn());
        activity.accumulateDayNum.setText("" + info.getTotalSignIn());

        List<ScoreInfo.SignInRecord> records = info.records;
        if (records != null) {
            List<CalendarDay> list = new ArrayList<>();
            Map<CalendarDay, String> data = new HashMap<>();
            Map<CalendarDay, String> temp = new HashMap<>();
            for (int i = 0; i < records.size(); i++) {
                ScoreInfo.SignInRecord record = records.get(i);
                CalendarDay day = CalendarDay.parse(record.date, activity.dateParser);
                if (record != null && record.getStatus() == 1) {
                    list.add(day);
                }
                // Both an empty URL and the literal text "null" mean the day has no picture.
                if (record != null && !StringUtils.isEmpty(record.getPicUrl()) && !record.getPicUrl().equals("null")) {
                    data.put(day, record.getPicUrl());
                }
                // Multiplier label such as "x2" or "x1.5"
                if (record != null && record.getCurrent() < record.getTarget()) {
                    int current = record.getCurrent();
                    int tot = record.getTarget();
                    DecimalFormat df = new DecimalFormat("0.0");
                    if (current != 0) {
                        // For example, target 3 and current 2 give 1.5 and the label "x1.5";
                        // target 4 and current 2 give "2.0", which becomes "x2". A current of 0
                        // gets no label.
                        temp.put(day, "x" + df.format(((float) tot) / current).replace(".0", ""));
                    }
                }
            }
            // Signed days and labels show immediately; pictures are added later by PicScaleTask.
            activity.calendarAdapter.setData(list, temp);

            Map<CalendarDay, Bitmap> loaded = new HashMap<>();

            ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
            Iterator<Map.Entry<CalendarDay, String>> entries = data.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<CalendarDay, String> entry = entries.next();
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                // Every task shares loaded and data, and data is passed as picUrls so the last
                // scaled picture can tell the set is complete.
                cachedThreadPool.execute(new PicLoadTask(this, entry, loaded, data));

            }
        }
    }
}
