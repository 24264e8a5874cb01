/*
 * Connects a CashWithdrawalActivity to its layout. The constructor looks up each required view by
 * id, stores it in the activity's fields, and wires five clickable views to the activity's onClick
 * through debouncing listeners. Those five views are also kept here so unbind can detach their
 * listeners. Construction needs the activity's content view to be set already. unbind may run only
 * once, and it clears both the fields and the listeners.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltenex.flashlight.R;

public class CashWithdrawalActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which uses it to detect a second call.
   */
  public CashWithdrawalActivity target;

  /**
   * Click sources kept only for unbind; wxPay and aliPay also go to activity fields, but the other
   * three do not.
   */
  public View viewWxPay;

  public View viewAliPay;

  public View viewBackBt;

  public View viewMallRulesBt;

  public View viewExchangeRecord;

  @UiThread
  public CashWithdrawalActivity_ViewBinding(CashWithdrawalActivity target) {
    // Searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CashWithdrawalActivity_ViewBinding(final CashWithdrawalActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws with the quoted field name when the id is missing or the view has
    // another type, so a layout mismatch shows up at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.my_integral, "field 'name'", TextView.class);
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
    target.withdrawScoreText = Utils.findRequiredViewAsType(source, R.id.withdraw_score_text, "field 'withdrawScoreText'", TextView.class);
    target.psText = Utils.findRequiredViewAsType(source, R.id.ps_text, "field 'psText'", TextView.class);
    // wxPay is both a field and a click source, so it is found once, cast for the field, then
    // given a listener.
    view = Utils.findRequiredView(source, R.id.wx_pay, "field 'wxPay' and method 'onClick'");
    target.wxPay = Utils.castView(view, R.id.wx_pay, "field 'wxPay'", TextView.class);
    viewWxPay = view;
    // Every handler passes the clicked view to the one target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ali_pay, "field 'aliPay' and method 'onClick'");
    target.aliPay = Utils.castView(view, R.id.ali_pay, "field 'aliPay'", TextView.class);
    viewAliPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.withdrawalLayout = Utils.findRequiredViewAsType(source, R.id.withdrawal_layout, "field 'withdrawalLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    viewBackBt = view;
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
    view = Utils.findRequiredView(source, R.id.exchange_record, "method 'onClick'");
    viewExchangeRecord = view;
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
    CashWithdrawalActivity target = this.target;
    // A second unbind throws here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.name = null;
    target.scoreText = null;
    target.withdrawScoreText = null;
    target.psText = null;
    target.wxPay = null;
    target.aliPay = null;
    target.withdrawalLayout = null;

    // Removing the listeners drops the anonymous classes that capture target, so these views no
    // longer reach the activity.
    viewWxPay.setOnClickListener(null);
    viewWxPay = null;
    viewAliPay.setOnClickListener(null);
    viewAliPay = null;
    viewBackBt.setOnClickListener(null);
    viewBackBt = null;
    viewMallRulesBt.setOnClickListener(null);
    viewMallRulesBt = null;
    viewExchangeRecord.setOnClickListener(null);
    viewExchangeRecord = null;
  }
}
