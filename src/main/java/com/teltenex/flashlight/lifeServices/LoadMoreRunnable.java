package com.teltenex.flashlight.lifeServices;

import android.util.Log;
import android.widget.Toast;

import com.teltenex.flashlight.task.swipe2refresh.SwipeDirection;

/**
 * For an upward pull (BOTTOM), moves start on by one page and requests it. When the new start
 * passes total, it stops the spinner and reports that there is no more data. For example, with
 * total 35 the pulls go to 20, then 40, which stops.
 */
class LoadMoreRunnable implements Runnable {
    final RefreshRunnable refreshRunnable;

    LoadMoreRunnable(RefreshRunnable refreshRunnable) {
        this.refreshRunnable = refreshRunnable;
    }

    @Override
    public void run() {
        if (refreshRunnable.direction == SwipeDirection.BOTTOM) {
            refreshRunnable.activity.start += refreshRunnable.activity.pageSize;
            Log.d("zxr", "onRefresh start===" + refreshRunnable.activity.start);
            if (refreshRunnable.activity.start > refreshRunnable.activity.total) {
                if (refreshRunnable.activity.swipeRefreshLayout.isRefreshing()){
                    refreshRunnable.activity.swipeRefreshLayout.setRefreshing(false);
                }
                Toast.makeText(refreshRunnable.activity,"暂无更多数据",Toast.LENGTH_SHORT).show();
                return;
            }
            refreshRunnable.activity.swipeRefreshLayout.setRefreshing(true);
            refreshRunnable.activity.requestDreams();
        }
    }
}
