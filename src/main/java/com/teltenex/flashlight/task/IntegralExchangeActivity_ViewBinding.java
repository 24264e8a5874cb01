/*
 * Generated binding for IntegralExchangeActivity. It fills the recycler and two text fields and
 * attaches one click handler each to the back, exchange-record and rules buttons. Every handler
 * forwards to the activity's onClick, which switches on the view id. The three button views are
 * kept in fields so unbind can detach their listeners; unbind clears everything and may run only
 * once.
 */
package com.teltenex.flashlight.task;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class IntegralExchangeActivity_ViewBinding implements Unbinder {
  private IntegralExchangeActivity target;

  private View backButtonView;
  private View exchangeRecordView;
  private View mallRulesView;

  @UiThread
  public IntegralExchangeActivity_ViewBinding(IntegralExchangeActivity target) {
    // This form searches the whole window from its decor view, so it must be created after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegralExchangeActivity_ViewBinding(final IntegralExchangeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field or method name if the layout lacks the id
    // or the view has another class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.my_integral, "field 'name'", TextView.class);
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButtonView = view;
    // DebouncingOnClickListener ignores repeat clicks until the main thread has handled a posted
    // reset, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exchange_record, "method 'onClick'");
    exchangeRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mall_rules_bt, "method 'onClick'");
    mallRulesView = view;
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
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.name = null;
    target.scoreText = null;

    // Removing the listeners drops the views' references to the anonymous handlers and, through
    // them, to the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    exchangeRecordView.setOnClickListener(null);
    exchangeRecordView = null;
    mallRulesView.setOnClickListener(null);
    mallRulesView = null;
  }
}
