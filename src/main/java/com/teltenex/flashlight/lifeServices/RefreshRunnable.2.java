package com.teltenex.flashlight.lifeServices;

import com.teltenex.flashlight.task.swipe2refresh.SwipeDirection;

/**
 * Delayed load-more step; it hops onto the UI thread before touching any views.
 */
class RefreshRunnable implements Runnable {
    final NewDreamActivity activity;
    final SwipeDirection direction;

    RefreshRunnable(NewDreamActivity activity, SwipeDirection direction) {
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new LoadMoreRunnable(this));
    }
}
