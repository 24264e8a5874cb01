/*
 * ButterKnife binding for MyFragment. It assigns six view fields on the fragment and attaches
 * debounced click listeners that forward to target.onClick on fifteen views, keeping its own
 * reference to each. Three views (score text, score unit name, score tip) are both assigned and
 * clickable. unbind must be called once: it nulls the fragment's fields, then removes every
 * listener and drops every stored view.
 */
package com.teltenex.flashlight.commonVip;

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
import com.teltenex.flashlight.task.TaskView;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private MyFragment target;

  private View scoreView;

  private View scoreUnitView;

  private View scoreTipView;

  private View signInButton;

  private View settingView;

  private View blackSettingView;

  private View feedbackView;

  private View privacyPolicyView;

  private View praiseButton;

  private View checkUpdateView;

  private View accountInfoView;

  private View userProtocolView;

  private View personalInfoLayout;

  private View thirdPartyInfoLayout;

  private View recordNumberView;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception thrown when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.score_text, "field 'scoreText' and method 'onClick'");
    // castView checks that the found view is a TextView and throws a descriptive error otherwise,
    // before it reaches the fragment's field.
    target.scoreText = Utils.castView(view, R.id.score_text, "field 'scoreText'", TextView.class);
    scoreView = view;
    // The debounced listener ignores a repeat click that arrives before it has re-enabled itself,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // findRequiredViewAsType looks up the view and checks its type in one step. It is used for
    // fields that get no click listener.
    target.taskView = Utils.findRequiredViewAsType(source, R.id.task_view, "field 'taskView'", TaskView.class);
    view = Utils.findRequiredView(source, R.id.score_unit_name, "field 'scoreUnitName' and method 'onClick'");
    target.scoreUnitName = Utils.castView(view, R.id.score_unit_name, "field 'scoreUnitName'", TextView.class);
    scoreUnitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.score_text_tip, "field 'scoreTip' and method 'onClick'");
    target.scoreTip = Utils.castView(view, R.id.score_text_tip, "field 'scoreTip'", TextView.class);
    scoreTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The life-services layout and recycler are field-only bindings with no listener and no stored
    // reference in this class.
    target.lifeServicesLayout = Utils.findRequiredViewAsType(source, R.id.life_services_layout, "field 'lifeServicesLayout'", RelativeLayout.class);
    target.lifeServicesRecycler = Utils.findRequiredViewAsType(source, R.id.life_services_recycler, "field 'lifeServicesRecycler'", RecyclerView.class);
    // From here on, views get a listener and a stored reference only; no field on the fragment is
    // set.
    view = Utils.findRequiredView(source, R.id.sign_in_bt, "method 'onClick'");
    signInButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.black_setting, "method 'onClick'");
    blackSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_praise, "method 'onClick'");
    praiseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_update, "method 'onClick'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_info, "method 'onClick'");
    accountInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_protocol, "method 'onClick'");
    userProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The id personal_infor_layout is used exactly as named in the layout.
    view = Utils.findRequiredView(source, R.id.personal_infor_layout, "method 'onClick'");
    personalInfoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_party_info_layout, "method 'onClick'");
    thirdPartyInfoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // All click targets share one onClick, which must tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.record_number_text, "method 'onClick'");
    recordNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Run it while the views still exist, because it calls setOnClickListener on each stored view.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears only the six fields the constructor assigned; other fragment fields are left alone.
    target.scoreText = null;
    target.taskView = null;
    target.scoreUnitName = null;
    target.scoreTip = null;
    target.lifeServicesLayout = null;
    target.lifeServicesRecycler = null;

    // Removing each listener stops the anonymous listeners, which capture the fragment, from
    // keeping it reachable through the views.
    scoreView.setOnClickListener(null);
    scoreView = null;
    scoreUnitView.setOnClickListener(null);
    scoreUnitView = null;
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
    personalInfoLayout.setOnClickListener(null);
    personalInfoLayout = null;
    thirdPartyInfoLayout.setOnClickListener(null);
    thirdPartyInfoLayout = null;
    recordNumberView.setOnClickListener(null);
    // After this line the binding holds no views and cannot be reused.
    recordNumberView = null;
  }
}
