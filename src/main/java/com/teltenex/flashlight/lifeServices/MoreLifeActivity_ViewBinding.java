/*
 * Binds MoreLifeActivity's recycler view field and sends back-button clicks to its onClick through
 * a debouncing listener. unbind reverses both.
 */
package com.teltenex.flashlight.lifeServices;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class MoreLifeActivity_ViewBinding implements Unbinder {
  private MoreLifeActivity target;

  private View backButton;

  @UiThread
  public MoreLifeActivity_ViewBinding(MoreLifeActivity activity) {
    // Uses the window's decor view as the root for the lookups.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public MoreLifeActivity_ViewBinding(MoreLifeActivity activity, View view) {
    target = activity;
    activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The root parameter is reassigned here, so the recycler view lookup above has to come first.
    view = Utils.findRequiredView(view, R.id.back_bt, "method 'onClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreLifeActivity target = this.target;
    // Because target is cleared below, a second unbind call throws instead of doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRecyclerView = null;

    backButton.setOnClickListener(null);
    backButton = null;
  }
}
