/*
 * ButterKnife binding for BuyMemberActivity: finds three required views by id and gives each a
 * debounced listener that forwards to target.onClick. unbind removes those listeners and drops
 * every reference; a second call throws.
 */
package com.teltenex.flashlight.commonVip;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class BuyMemberActivity_ViewBinding implements Unbinder {
  private BuyMemberActivity target;

  private View btnReturnView;

  private View vipButtonView;

  private View payAgreementView;

  @UiThread
  public BuyMemberActivity_ViewBinding(BuyMemberActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyMemberActivity_ViewBinding(final BuyMemberActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming "method 'onClick'" when the id is absent
    // from the layout.
    view = Utils.findRequiredView(source, R.id.btn_return, "method 'onClick'");
    btnReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_button, "method 'onClick'");
    vipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_agreement_bt, "method 'onClick'");
    payAgreementView = view;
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
    BuyMemberActivity target = this.target;
    // target doubles as the bound flag: once it is null, a further unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnReturnView.setOnClickListener(null);
    btnReturnView = null;
    vipButtonView.setOnClickListener(null);
    vipButtonView = null;
    payAgreementView.setOnClickListener(null);
    payAgreementView = null;
  }
}
