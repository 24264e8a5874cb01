/*
 * Runs on the UI thread after a history-list pull and decides whether another page may be loaded.
 */
package com.teltenex.flashlight.lifeServices;

import android.widget.Toast;

import com.teltenex.flashlight.task.swipe2refresh.SwipeDirection;
import com.teltenex.flashlight.task.swipe2refresh.SwipeRefreshLayout;

class RefreshUiRunnable implements Runnable {
    final RefreshRunnable refresh;

    RefreshUiRunnable(RefreshRunnable refresh) {
      super();
      this.refresh = refresh;
    }

    @Override
    public void run() {
      // Only bottom pulls count. With totalPage 3 and currentPage 3, the page becomes 4, the
      // spinner stops and a toast shows; from page 2 it becomes 3 and that page is loaded and
      // appended.
      if(refresh.direction == SwipeDirection.BOTTOM) {
        refresh.activity.currentPage++;
        SwipeRefreshLayout swipeRefreshLayout = refresh.activity.swipeRefreshLayout;
        if(refresh.activity.currentPage > refresh.activity.totalPage){
          if(swipeRefreshLayout.isRefreshing()){
            refresh.activity.swipeRefreshLayout.setRefreshing(false);
          }
          Toast.makeText(refresh.activity,"暂无更多数据",Toast.LENGTH_SHORT).show();
          return;
        }else{
          swipeRefreshLayout.setRefreshing(true);
          refresh.activity.loadLotteryHistory();
        }

      }
    }
  }
