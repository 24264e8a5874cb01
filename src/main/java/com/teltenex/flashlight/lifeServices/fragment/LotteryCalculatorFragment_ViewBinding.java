/*
 * Binds a LotteryCalculatorFragment's views from an inflated layout and wires its click handling.
 * The constructor looks up each required view by id and assigns it to a field on the target. Six
 * of the views also get a debouncing click listener that forwards to target.onClick. unbind
 * reverses this by nulling the target's fields and detaching every listener. It can run only once,
 * because a second call finds target null and throws.
 */
package com.teltenex.flashlight.lifeServices.fragment;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class LotteryCalculatorFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value is how an already-unbound instance
   * is recognised.
   */
  private LotteryCalculatorFragment target;

  /**
   * Each of the six *View fields keeps the clickable view so unbind can detach its listener after
   * the fragment's own field is cleared; lotteryCalView is the only handle on its view, since the
   * fragment has no field for it.
   */
  private View betRedBallNumView;

  private View betBlueBallNumView;

  private View hitRedBallNumView;

  private View hitBlueBallNumView;

  private View lotteryNoView;

  private View lotteryCalView;

  @UiThread
  public LotteryCalculatorFragment_ViewBinding(final LotteryCalculatorFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent from source or the view is not of the given
    // class; the description string names the field in that failure.
    target.prizeLayout = Utils.findRequiredViewAsType(source, R.id.prize_layout, "field 'prizeLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.result1 = Utils.findRequiredViewAsType(source, R.id.result_1, "field 'result1'", TextView.class);
    target.result2 = Utils.findRequiredViewAsType(source, R.id.result_2, "field 'result2'", TextView.class);
    target.result3 = Utils.findRequiredViewAsType(source, R.id.result_3, "field 'result3'", TextView.class);
    target.result4 = Utils.findRequiredViewAsType(source, R.id.result_4, "field 'result4'", TextView.class);
    target.result5 = Utils.findRequiredViewAsType(source, R.id.result_5, "field 'result5'", TextView.class);
    target.result6 = Utils.findRequiredViewAsType(source, R.id.result_6, "field 'result6'", TextView.class);
    target.result7 = Utils.findRequiredViewAsType(source, R.id.result_7, "field 'result7'", TextView.class);
    target.betNumAndMoney = Utils.findRequiredViewAsType(source, R.id.bet_num_and_money, "field 'betNumAndMoney'", TextView.class);
    target.prizeMoneyText = Utils.findRequiredViewAsType(source, R.id.prize_money_text, "field 'prizeMoneyText'", TextView.class);
    target.prizeMoney = Utils.findRequiredViewAsType(source, R.id.prize_money, "field 'prizeMoney'", TextView.class);
    // Clickable views are found once and then cast, so the same object both fills the fragment's
    // field and receives the listener.
    view = Utils.findRequiredView(source, R.id.bet_red_ball_num, "field 'betRedBallNum' and method 'onClick'");
    target.betRedBallNum = Utils.castView(view, R.id.bet_red_ball_num, "field 'betRedBallNum'", TextView.class);
    betRedBallNumView = view;
    // All six listeners call the one onClick, passing the tapped view as v, so that method gets a
    // single entry point for every button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bet_blue_ball_num, "field 'betBlueBallNum' and method 'onClick'");
    target.betBlueBallNum = Utils.castView(view, R.id.bet_blue_ball_num, "field 'betBlueBallNum'", TextView.class);
    betBlueBallNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hit_red_ball_num, "field 'hitRedBallNum' and method 'onClick'");
    target.hitRedBallNum = Utils.castView(view, R.id.hit_red_ball_num, "field 'hitRedBallNum'", TextView.class);
    hitRedBallNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hit_blue_ball_num, "field 'hitBlueBallNum' and method 'onClick'");
    target.hitBlueBallNum = Utils.castView(view, R.id.hit_blue_ball_num, "field 'hitBlueBallNum'", TextView.class);
    hitBlueBallNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lottery_no, "field 'lotteryNo' and method 'onClick'");
    target.lotteryNo = Utils.castView(view, R.id.lottery_no, "field 'lotteryNo'", TextView.class);
    lotteryNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This lookup binds only the click; no field on the target is assigned, so the view is
    // reachable here only through lotteryCalView.
    view = Utils.findRequiredView(source, R.id.lottery_cal, "method 'onClick'");
    lotteryCalView = view;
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
    // The binding copies target to a local and clears this.target before touching any field, so
    // the instance counts as unbound from that point; a repeated call throws IllegalStateException
    // instead of nulling fields twice.
    LotteryCalculatorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prizeLayout = null;
    target.mRecyclerView = null;
    target.result1 = null;
    target.result2 = null;
    target.result3 = null;
    target.result4 = null;
    target.result5 = null;
    target.result6 = null;
    target.result7 = null;
    target.betNumAndMoney = null;
    target.prizeMoneyText = null;
    target.prizeMoney = null;
    target.betRedBallNum = null;
    target.betBlueBallNum = null;
    target.hitRedBallNum = null;
    target.hitBlueBallNum = null;
    target.lotteryNo = null;

    // The anonymous listeners capture target, so detaching them stops the views from keeping the
    // fragment reachable after unbinding.
    betRedBallNumView.setOnClickListener(null);
    betRedBallNumView = null;
    betBlueBallNumView.setOnClickListener(null);
    betBlueBallNumView = null;
    hitRedBallNumView.setOnClickListener(null);
    hitRedBallNumView = null;
    hitBlueBallNumView.setOnClickListener(null);
    hitBlueBallNumView = null;
    lotteryNoView.setOnClickListener(null);
    lotteryNoView = null;
    lotteryCalView.setOnClickListener(null);
    lotteryCalView = null;
  }
}
