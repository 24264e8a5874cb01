/*
 * Wires SignInActivity's annotated view fields and click handler to the views of its layout. The
 * constructor looks up each required view by id, failing if one is missing or of the wrong type.
 * It keeps the five clickable views and gives each a debouncing listener that forwards to
 * SignInActivity.onClick. unbind reverses this by clearing the activity's view fields and every
 * listener, and it can succeed only once per binding.
 */
package com.teltenex.flashlight.task;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private SignInActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View viewBack;

  private View viewAlarmSwitch;

  private View viewRule;

  private View viewRewardSwitch;

  private View viewShare;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // content; setContentView must already have run, as onCreate ensures.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted description if the id is absent from the layout or the
    // view has another type.
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
    target.dayNum = Utils.findRequiredViewAsType(source, R.id.sign_in_day_num, "field 'dayNum'", TextView.class);
    target.accumulateDayNum = Utils.findRequiredViewAsType(source, R.id.accumulate_day_num, "field 'accumulateDayNum'", TextView.class);
    // The alarm and reward switches are both bound fields and click sources, so the view found
    // once is cast for the field and also kept for its listener.
    View view_task_alarm_switch = Utils.findRequiredView(source, R.id.task_alarm_switch, "field 'alarmSwitch' and method 'onClick'");
    target.alarmSwitch = Utils.castView(view_task_alarm_switch, R.id.task_alarm_switch, "field 'alarmSwitch'", ImageView.class);
    viewAlarmSwitch = view_task_alarm_switch;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not toggle a
    // switch twice.
    view_task_alarm_switch.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.monthViewLayout = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'monthViewLayout'", FrameLayout.class);
    target.todaySignInText = Utils.findRequiredViewAsType(source, R.id.today_sign_in_text, "field 'todaySignInText'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    View view_task_reward_switch = Utils.findRequiredView(source, R.id.task_reward_switch, "field 'rewardSwitch' and method 'onClick'");
    target.rewardSwitch = Utils.castView(view_task_reward_switch, R.id.task_reward_switch, "field 'rewardSwitch'", ImageView.class);
    viewRewardSwitch = view_task_reward_switch;
    view_task_reward_switch.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Back, share and rule only have the handler and no field, so one local variable is reused for
    // all three.
    View view;
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_bt, "method 'onClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rule_layout, "method 'onClick'");
    viewRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // A second unbind fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scoreText = null;
    target.dayNum = null;
    target.accumulateDayNum = null;
    target.alarmSwitch = null;
    target.monthViewLayout = null;
    target.todaySignInText = null;
    target.name = null;
    target.rewardSwitch = null;

    // Removing the listeners drops their references to the activity, so the views no longer reach
    // it after unbinding.
    viewAlarmSwitch.setOnClickListener(null);
    viewAlarmSwitch = null;
    viewRewardSwitch.setOnClickListener(null);
    viewRewardSwitch = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewRule.setOnClickListener(null);
    viewRule = null;
  }
}
