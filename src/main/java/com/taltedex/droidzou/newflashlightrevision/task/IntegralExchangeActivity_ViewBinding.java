/*
 * Connects an IntegralExchangeActivity to its layout. It finds the recycler view and two text
 * views for the activity's fields, and attaches debouncing click listeners to three buttons that
 * all call the activity's onClick. The buttons are held here only so unbind can remove their
 * listeners. unbind may run once, and it also clears the fields.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltenex.flashlight.R;

public class IntegralExchangeActivity_ViewBinding implements Unbinder {
  public IntegralExchangeActivity target;

  public View viewBackBt;

  public View viewExchangeRecord;

  public View viewMallRulesBt;

  @UiThread
  public IntegralExchangeActivity_ViewBinding(IntegralExchangeActivity target) {
    // Searches the whole window from its decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegralExchangeActivity_ViewBinding(final IntegralExchangeActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.my_integral, "field 'name'", TextView.class);
    target.scoreeText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreeText'", TextView.class);
    // These three views have no field on the activity, only a click handler.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    viewBackBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exchange_record, "method 'onClick'");
    viewExchangeRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mall_rules_bt, "method 'onClick'");
    viewMallRulesBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralExchangeActivity target = this.target;
    // Nulling target first makes a repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.name = null;
    target.scoreeText = null;

    // Removing the listeners drops their captured reference to the activity.
    viewBackBt.setOnClickListener(null);
    viewBackBt = null;
    viewExchangeRecord.setOnClickListener(null);
    viewExchangeRecord = null;
    viewMallRulesBt.setOnClickListener(null);
    viewMallRulesBt = null;
  }
}
