package com.teltenex.flashlight.lifeServices;

import com.teltenex.flashlight.task.swipe2refresh.SwipeDirection;

/**
 * Runs after the pull delay and hands the work to the UI thread; it holds the activity until it
 * runs.
 */
class RefreshRunnable implements Runnable {
  final LotteryHistoryActivity activity;
  final SwipeDirection direction;

  RefreshRunnable(LotteryHistoryActivity activity,SwipeDirection direction) {
    super();
    this.activity = activity;
    this.direction = direction;
  }

  @Override
  public void run() {
    activity.runOnUiThread(new RefreshUiRunnable(this));
  }
}
