/*
 * Wires ScoreDetailedActivity's views. The constructor looks up the refresher, recycler view,
 * title and toolbar by id, stores them in the activity's fields and routes back-button clicks to
 * its onClick. unbind undoes this and may run only once.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.task.swipe2refresh.SwipeRefreshLayout;

import annotations.RequireSuper;
import annotations.UiThreadOnly;

import bindings.ViewClickListener;
import bindings.ViewLookup;

public class ScoreDetailedActivity_ViewBinding implements Unbinder {
  public ScoreDetailedActivity target;

  /**
   * Kept so unbind can remove the click listener.
   */
  public View backView;

  @UiThreadOnly
  public ScoreDetailedActivity_ViewBinding(ScoreDetailedActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThreadOnly
  public ScoreDetailedActivity_ViewBinding(final ScoreDetailedActivity target, View source) {
    this.target = target;

    View view;
    target.refresher = ViewLookup.findViewAsType(source, R.id.refresher, "field 'refresher'", SwipeRefreshLayout.class);
    target.mRecyclerView = ViewLookup.findViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.title = ViewLookup.findViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.mToolbar = ViewLookup.findViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Each description string names the field or method bound to that id.
    view = ViewLookup.findView(source, R.id.back_bt, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @RequireSuper
  public void unbind() {
    ScoreDetailedActivity target = this.target;
    // A second call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresher = null;
    target.mRecyclerView = null;
    target.title = null;
    target.mToolbar = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
