/*
 * Carries the activity and swipe direction to LoadPreviousMonthRunnable. Its run only posts that
 * runnable to the UI thread, because the delayed post that starts it comes from the activity's
 * refresh listener.
 */
package com.teltenex.flashlight.task;

import com.teltenex.flashlight.task.swipe2refresh.SwipeDirection;

class RefreshRunnable implements Runnable{

    final ScoreDetailedActivity activity;
    final SwipeDirection direction;

    RefreshRunnable(ScoreDetailedActivity activity,SwipeDirection direction){
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new LoadPreviousMonthRunnable(this));
    }
}
