package com.teltenex.flashlight.lifeServices;

import com.teltenex.flashlight.task.swipe2refresh.SwipeDirection;

/**
 * Runs after the pull delay and hands the work to the UI thread; it holds the activity until it
 * runs. The lottery history loads its next page, the dream list its next batch (load more).
 */
class RefreshRunnable implements Runnable {
  final LotteryHistoryActivity activity;
  final NewDreamActivity dreamActivity;
  final SwipeDirection direction;

  RefreshRunnable(LotteryHistoryActivity activity,SwipeDirection direction) {
    super();
    this.activity = activity;
    this.dreamActivity = null;
    this.direction = direction;
  }

  RefreshRunnable(NewDreamActivity activity, SwipeDirection direction) {
    this.activity = null;
    this.dreamActivity = activity;
    this.direction = direction;
  }

  @Override
  public void run() {
    if (dreamActivity != null) {
      dreamActivity.runOnUiThread(new LoadMoreRunnable(this));
    } else {
      activity.runOnUiThread(new RefreshUiRunnable(this));
    }
  }
}
