/*
 * Receives the user-account reply requested by signIn and fills SignInActivity with it. It stores
 * the data for sharing, animates the score, sets both day counters and turns each sign-in day into
 * calendar marks. Days with status 1 become signed-in dates, and days whose achieved count is
 * below the needed one get a multiplier label. Days with an icon path are handed to ImageLoadTask
 * and ScaledBitmapTask, which put the full icon map on the month view once every icon has arrived.
 */
package com.teltenex.flashlight.task;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.common.StringUtils;

import app.reward.UserAccount;

import app.callback.AccountCallback;

class SignInCallback implements AccountCallback {

    final SignInActivity owner;

    SignInCallback(SignInActivity activity) {
        owner = activity;
    }

    @Override
    public void onFailure() {

    }

    //签到回调
    @Override
    public void onSuccess(UserAccount data) {
        owner.signInData = data;

        // The animation starts from the displayed score; setting owner.score right away keeps a
        // later reply from animating the same change again.
        if (owner.score != data.getScore()) {
            ValueAnimator va = ValueAnimator.ofInt(owner.score, data.getScore());
            va.setDuration(1000);
            va.addUpdateListener(new ScoreAnimatorListener(this));
            va.start();
            owner.score = data.getScore();
        }


        owner.dayNum.setText(data.getContinuousDays() + "");
        owner.accumulateDayNum.setText(data.getTotalDays() + "");
        List<UserAccount.SignInDay> signInDetails = data.signInDays;
        if (signInDetails != null) {
            List<org.joda.time.LocalDate> signInList = new ArrayList<>();
            Map<org.joda.time.LocalDate, String> loadPathMap = new HashMap<>();
            Map<org.joda.time.LocalDate, String> doubleSignMap = new HashMap<>();
            for (int i = 0; i < signInDetails.size(); i++) {
                UserAccount.SignInDay item = signInDetails.get(i);
                org.joda.time.LocalDate date = org.joda.time.LocalDate.parse(item.date, owner.dateFormatter);
                if (item != null && item.getStatus() == 1) {
                    signInList.add(date);
                }
                // Blank icons and the literal text null both count as no icon.
                if (item != null && !StringUtils.isBlank(item.getIcon()) && !item.getIcon().equals("null")) {
                    loadPathMap.put(date, item.getIcon());
                }
                // Example: need 6 and achieve 3 give 2.0, shown as x2; need 5 and achieve 2 give
                // 2.5, shown as x2.5; achieve 0 gets no label.
                if (item != null && item.getAchieve() < item.getNeed()) {
                    int achieve = item.getAchieve();
                    int need = item.getNeed();
                    DecimalFormat df = new DecimalFormat("0.0");
                    String multiple = "";
                    if (achieve != 0) {
                        multiple = df.format(((float) need) / achieve);
                        multiple = multiple.replace(".0", "");
                        doubleSignMap.put(date, "x" + multiple);
                    }
                }
            }
            owner.monthView.setSignInData(signInList, doubleSignMap);

            // Shared by all icon tasks but written only from ScaledBitmapTask on the UI thread;
            // reaching loadPathMap's size signals that it is complete.
            final Map<org.joda.time.LocalDate, Bitmap> loadedBitmapMap = new HashMap<>();
            // Each icon download gets its own pooled thread, so the icons load in parallel.
            ExecutorService executor = Executors.newCachedThreadPool();
            for (Map.Entry<org.joda.time.LocalDate, String> entry : loadPathMap.entrySet()) {
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                executor.execute(new ImageLoadTask(this, entry, loadedBitmapMap, loadPathMap));
            }

        }
    }
}
