/*
 * When a swipe came from the bottom edge, pages the activity's score list one calendar month
 * further back. It shifts the shared start calendar back a month, rebuilds the end as start plus
 * one month, turns the spinner on and loads that window.
 */
package com.teltenex.flashlight.task;

import com.teltenex.flashlight.task.swipe2refresh.SwipeDirection;

import java.util.Calendar;

class LoadPreviousMonthRunnable implements Runnable {

    final RefreshRunnable refreshRunnable;

    LoadPreviousMonthRunnable(RefreshRunnable refreshRunnable){
        this.refreshRunnable = refreshRunnable;
    }

    @Override
    public void run() {
        if(refreshRunnable.direction== SwipeDirection.BOTTOM) {
            refreshRunnable.activity.loadingMore = true;
            refreshRunnable.activity.refresher.setRefreshing(true);
            refreshRunnable.activity.startCalendar.add(Calendar.MONTH, -1);
            // Cloning the new start keeps the window exactly one month long, from the first of the
            // earlier month to the first of the month that followed it.
            refreshRunnable.activity.endCalendar = (Calendar) refreshRunnable.activity.startCalendar.clone();
            refreshRunnable.activity.endCalendar.add(Calendar.MONTH, 1);
            refreshRunnable.activity.loadRecords(refreshRunnable.activity.startCalendar, refreshRunnable.activity.endCalendar);
        }
    }
}
