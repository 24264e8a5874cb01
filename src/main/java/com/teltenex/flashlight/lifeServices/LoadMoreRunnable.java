/*
 * Handles a bottom swipe on the dream search page by moving the page offset forward, then either
 * requests the next page or, once the offset passes the known total, stops the spinner and tells
 * the user there is no more data.
 */
package com.teltenex.flashlight.lifeServices;

import android.util.Log;
import android.widget.Toast;

import com.teltenex.flashlight.task.swipe2refresh.SwipeDirection;

class LoadMoreRunnable implements Runnable {
    final RefreshRunnable refreshRunnable;

    LoadMoreRunnable(RefreshRunnable refreshRunnable) {
        this.refreshRunnable = refreshRunnable;
    }

    @Override
    public void run() {
        if (refreshRunnable.direction == SwipeDirection.BOTTOM) {
            refreshRunnable.dreamActivity.start += refreshRunnable.dreamActivity.pageSize;
            Log.d("zxr", "onRefresh start===" + refreshRunnable.dreamActivity.start);
            // The offset has already moved and stays moved even when this check stops. With
            // pageSize 20 and total 35, start goes from 0 to 20 and a request is made, then to 40
            // and loading stops.
            if (refreshRunnable.dreamActivity.start > refreshRunnable.dreamActivity.total) {
                if (refreshRunnable.dreamActivity.swipeRefreshLayout.isRefreshing()){
                    refreshRunnable.dreamActivity.swipeRefreshLayout.setRefreshing(false);
                }
                Toast.makeText(refreshRunnable.dreamActivity,"暂无更多数据",Toast.LENGTH_SHORT).show();
                return;
            }
            refreshRunnable.dreamActivity.swipeRefreshLayout.setRefreshing(true);
            refreshRunnable.dreamActivity.requestDreams();
        }
    }
}
