/*
 * Injects LotteryActivity's list, calculator link, no-data layout and title views, and wires its
 * back and calculator clicks to onClick. The two-argument constructor finds each required view
 * under a root and assigns it into the activity. It keeps the two clickable views so unbind() can
 * detach their listeners. unbind() clears everything and throws if it is called a second time.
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

public class LotteryActivity_ViewBinding implements Unbinder {
  private LotteryActivity target;
  
  private View lotteryCalView;
  
  private View backBtView;
  
  @UiThread
  public LotteryActivity_ViewBinding(LotteryActivity target) {
    // Searches from the activity window's decor view, so all ids must be in the activity's content
    // layout.
    this(target, target.getWindow().getDecorView());
  }
  
  @UiThread
  public LotteryActivity_ViewBinding(final LotteryActivity target, View source) {
    this.target = target;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The calculator view is both a field and a click target, so it is looked up once, then cast
    // to TextView for the field and kept for unbind().
    View view = Utils.findRequiredView(source, R.id.lottery_cal, "field 'lotteryCal' and method 'onClick'");
    target.lotteryCal = Utils.castView(view, R.id.lottery_cal, "field 'lotteryCal'", TextView.class);
    this.lotteryCalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The source parameter is reused here to hold the back button, so every lookup against the
    // root has to come before this line.
    source = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    this.backBtView = source;
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
  
  /**
   * Nulls the activity's four view fields and removes both listeners; a cleared target means it
   * already ran, and the call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    LotteryActivity lotteryActivity = this.target;
    if (lotteryActivity != null) {
      this.target = null;
      lotteryActivity.mRecyclerView = null;
      lotteryActivity.lotteryCal = null;
      lotteryActivity.noDataLayout = null;
      lotteryActivity.tvTitle = null;
      this.lotteryCalView.setOnClickListener(null);
      this.lotteryCalView = null;
      this.backBtView.setOnClickListener(null);
      this.backBtView = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
