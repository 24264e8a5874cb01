/*
 * Binds LotteryCalculatorActivity's pager and tab indicator and routes its back button to onClick.
 * The constructor assigns both views into the activity and keeps the back view so that unbind()
 * can remove its listener. unbind() clears all of this once and throws on a repeated call.
 */
package com.teltenex.flashlight.lifeServices;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.view.magicindicator.MagicIndicator;

/**
 * 彩票计算器界面
 */
public class LotteryCalculatorActivity_ViewBinding implements Unbinder {
  private LotteryCalculatorActivity target;
  
  private View backBtView;
  
  @UiThread
  public LotteryCalculatorActivity_ViewBinding(LotteryCalculatorActivity target) {
    // Searches from the window's decor view, so the ids must be in the activity's content layout.
    this(target, target.getWindow().getDecorView());
  }
  
  @UiThread
  public LotteryCalculatorActivity_ViewBinding(final LotteryCalculatorActivity target, View source) {
    this.target = target;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    // From here on, source holds the back button rather than the root, which is why both field
    // lookups come first.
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
   * Clears the two view fields and the back listener; a null target shows the bindings were
   * already cleared, and the call then throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    LotteryCalculatorActivity lotteryCalculatorActivity = this.target;
    if (lotteryCalculatorActivity != null) {
      this.target = null;
      lotteryCalculatorActivity.viewPager = null;
      lotteryCalculatorActivity.magicIndicator = null;
      this.backBtView.setOnClickListener(null);
      this.backBtView = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
