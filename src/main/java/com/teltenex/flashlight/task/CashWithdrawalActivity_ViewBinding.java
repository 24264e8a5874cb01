/*
 * Binds CashWithdrawalActivity's fields to views found by id under a root view. Five of the views
 * get debouncing click listeners that all forward to the activity's onClick. unbind nulls those
 * fields and detaches the listeners, and may run once.
 */
package com.teltenex.flashlight.task;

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

public class CashWithdrawalActivity_ViewBinding implements Unbinder {
  private CashWithdrawalActivity target;

  /**
   * Views with listeners are kept so that unbind can remove them.
   */
  private View wxPayView;

  private View aliPayView;

  private View backView;

  private View mallRulesView;

  private View exchangeRecordView;

  @UiThread
  public CashWithdrawalActivity_ViewBinding(CashWithdrawalActivity target) {
    // Uses the window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CashWithdrawalActivity_ViewBinding(final CashWithdrawalActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout mismatch fails at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.my_integral, "field 'name'", TextView.class);
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
    target.withdrawScoreText = Utils.findRequiredViewAsType(source, R.id.withdraw_score_text, "field 'withdrawScoreText'", TextView.class);
    target.psText = Utils.findRequiredViewAsType(source, R.id.ps_text, "field 'psText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wx_pay, "field 'wxPay' and method 'onClick'");
    target.wxPay = Utils.castView(view, R.id.wx_pay, "field 'wxPay'", TextView.class);
    wxPayView = view;
    // DebouncingOnClickListener drops a rapid repeat click, so a double tap starts one withdrawal
    // flow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ali_pay, "field 'aliPay' and method 'onClick'");
    target.aliPay = Utils.castView(view, R.id.ali_pay, "field 'aliPay'", TextView.class);
    aliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.withdrawalLayout = Utils.findRequiredViewAsType(source, R.id.withdrawal_layout, "field 'withdrawalLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backView = view;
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
    view = Utils.findRequiredView(source, R.id.exchange_record, "method 'onClick'");
    exchangeRecordView = view;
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
    // A second unbind throws because target was cleared by the first.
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

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the activity.
    wxPayView.setOnClickListener(null);
    wxPayView = null;
    aliPayView.setOnClickListener(null);
    aliPayView = null;
    backView.setOnClickListener(null);
    backView = null;
    mallRulesView.setOnClickListener(null);
    mallRulesView = null;
    exchangeRecordView.setOnClickListener(null);
    exchangeRecordView = null;
  }
}
