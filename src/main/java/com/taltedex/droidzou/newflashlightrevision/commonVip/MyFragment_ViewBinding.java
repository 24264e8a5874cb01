/*
 * Binds MyFragment's views with the Butterknife library. The constructor looks up each required
 * view by id, assigns the four typed fields on the target, and hooks twelve views to a debouncing
 * listener that forwards to target.onClick. unbind reverses this: it clears the target's fields
 * and removes every listener. Bind once, unbind once.
 */
package com.taltedex.droidzou.newflashlightrevision.commonVip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.task.TaskView;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second unbind call then finds null and throws.
   */
  public MyFragment target;

  /**
   * Each clickable view is kept here only so unbind can remove its listener. Views bound only as
   * fields are not stored.
   */
  public View scoreTextView;
  public View scoreUnitNameView;
  public View scoreTipView;
  public View signInButton;
  public View settingView;
  public View blackSettingView;
  public View feedbackView;
  public View privacyPolicyView;
  public View praiseButton;
  public View checkUpdateView;
  public View accountInfoView;
  public View userProtocolView;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails using this description if the id is missing from the layout, so every
    // id listed here must exist in the layout.
    view = Utils.findRequiredView(source, R.id.score_text, "field 'scoreText' and method 'onClick'");
    // castView checks that the found view is a TextView before it is stored on the target.
    target.scoreText = Utils.castView(view, R.id.score_text, "field 'scoreText'", TextView.class);
    scoreTextView = view;
    // The debouncing listener ignores rapid repeat taps. The tap goes to the target's single
    // onClick, which must tell views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a field only, with no click listener, so no view field is kept for it.
    target.taskView = Utils.findRequiredViewAsType(source, R.id.task_view, "field 'taskView'", TaskView.class);
    view = Utils.findRequiredView(source, R.id.score_unit_name, "field 'scoreUnitName' and method 'onClick'");
    target.scoreUnitName = Utils.castView(view, R.id.score_unit_name, "field 'scoreUnitName'", TextView.class);
    scoreUnitNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.score_text_tip, "field 'scoreTip' and method 'onClick'");
    target.scoreTip = Utils.castView(view, R.id.score_text_tip, "field 'scoreTip'", TextView.class);
    scoreTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, views are bound for clicks only and are not assigned to any target field.
    view = Utils.findRequiredView(source, R.id.sign_in_bt, "method 'onClick'");
    signInButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.black_setting, "method 'onClick'");
    blackSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_praise, "method 'onClick'");
    praiseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_update, "method 'onClick'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_info, "method 'onClick'");
    accountInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_protocol, "method 'onClick'");
    userProtocolView = view;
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
    MyFragment target = this.target;
    // Guards against a double unbind. The target reference is cleared before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the four view references held by the fragment.
    target.scoreText = null;
    target.taskView = null;
    target.scoreUnitName = null;
    target.scoreTip = null;

    // The listeners are removed so the views no longer point back through the listener to the
    // fragment.
    scoreTextView.setOnClickListener(null);
    scoreTextView = null;
    scoreUnitNameView.setOnClickListener(null);
    scoreUnitNameView = null;
    scoreTipView.setOnClickListener(null);
    scoreTipView = null;
    signInButton.setOnClickListener(null);
    signInButton = null;
    settingView.setOnClickListener(null);
    settingView = null;
    blackSettingView.setOnClickListener(null);
    blackSettingView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    praiseButton.setOnClickListener(null);
    praiseButton = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    accountInfoView.setOnClickListener(null);
    accountInfoView = null;
    userProtocolView.setOnClickListener(null);
    userProtocolView = null;
  }
}
