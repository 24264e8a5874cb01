/*
 * Connects LotteryHistoryActivity's annotated fields and back-button handler to the inflated
 * views, and undoes that in unbind. ButterKnife.bind in onCreate locates this class by name and
 * uses the one-argument constructor, which searches the window's decor view; each lookup throws if
 * the id is missing or the view has another type.
 */
package com.teltenex.flashlight.lifeServices;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.task.swipe2refresh.SwipeRefreshLayout;

public class LotteryHistoryActivity_ViewBinding implements Unbinder {
  private LotteryHistoryActivity target;

  private View backButton;

  @UiThread
  public LotteryHistoryActivity_ViewBinding(LotteryHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LotteryHistoryActivity_ViewBinding(final LotteryHistoryActivity target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButton = view;
    // The debouncing listener ignores further clicks until its posted reset runs, so one quick
    // double tap finishes the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteryHistoryActivity target = this.target;
    // unbind may run only once per binding: target is nulled before the fields, so a repeat call
    // fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.mRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.noDataLayout = null;

    backButton.setOnClickListener(null);
    backButton = null;
  }
}
