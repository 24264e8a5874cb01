/*
 * Binds ScoreDetailedActivity's views. The constructor looks up the refresher, recycler view,
 * title text and toolbar by id in a root view and stores them in the activity's fields. It also
 * routes back-button clicks to the activity's onClick. unbind reverses both steps and may run only
 * once per binding.
 */
package com.teltenex.flashlight.task;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.task.swipe2refresh.SwipeRefreshLayout;

public class ScoreDetailedActivity_ViewBinding implements Unbinder {
  private ScoreDetailedActivity target;

  private View backButton;

  @UiThread
  public ScoreDetailedActivity_ViewBinding(ScoreDetailedActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScoreDetailedActivity_ViewBinding(final ScoreDetailedActivity target, View source) {
    this.target = target;

    View view;
    target.refresher = Utils.findRequiredViewAsType(source, R.id.refresher, "field 'refresher'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButton = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreDetailedActivity target = this.target;
    // target is cleared first, so a second unbind fails here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresher = null;
    target.mRecyclerView = null;
    target.title = null;
    target.mToolbar = null;

    // Detaching the listener stops a later click from calling onClick on the released activity.
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
