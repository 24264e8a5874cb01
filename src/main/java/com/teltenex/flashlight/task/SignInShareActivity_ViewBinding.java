/*
 * Connects SignInShareActivity's annotated fields and its onClick method to views in a root view,
 * and undoes that on unbind. The constructor looks up every required view, stores it in the
 * activity's fields, and gives each of the five buttons a debouncing listener that forwards to
 * target.onClick. It keeps the clickable views so unbind can detach their listeners. unbind clears
 * everything and fails if it is called a second time.
 */
package com.teltenex.flashlight.task;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class SignInShareActivity_ViewBinding implements Unbinder {
  private SignInShareActivity target;

  private View shareQqView;

  private View backButtonView;

  private View shareWxView;

  private View shareWxCircleView;

  private View shareSinaView;

  @UiThread
  public SignInShareActivity_ViewBinding(SignInShareActivity target) {
    // Uses the window's decor view as the root, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInShareActivity_ViewBinding(final SignInShareActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // error message names the field.
    target.headPortrait = Utils.findRequiredViewAsType(source, R.id.head_portrait, "field 'headPortrait'", ImageView.class);
    target.vipDecorate = Utils.findRequiredViewAsType(source, R.id.vip_decorate, "field 'vipDecorate'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'nickName'", TextView.class);
    target.signInText = Utils.findRequiredViewAsType(source, R.id.sign_in_text, "field 'signInText'", TextView.class);
    target.dayNum = Utils.findRequiredViewAsType(source, R.id.day_num, "field 'dayNum'", TextView.class);
    target.accumulateDayNum = Utils.findRequiredViewAsType(source, R.id.accumulate_day_num, "field 'accumulateDayNum'", TextView.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", LinearLayout.class);
    target.taskShareLayout = Utils.findRequiredViewAsType(source, R.id.task_share_layout, "field 'taskShareLayout'", LinearLayout.class);
    target.taskHeadPortrait = Utils.findRequiredViewAsType(source, R.id.task_head_portrait, "field 'taskHeadPortrait'", ImageView.class);
    target.taskNickName = Utils.findRequiredViewAsType(source, R.id.task_account_name, "field 'taskNickName'", TextView.class);
    target.taskDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'taskDesc'", TextView.class);
    // share_qq is both a bound field and a click target, so it is looked up once and then cast to
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.share_qq, "field 'shareQqLayout' and method 'onClick'");
    target.shareQqLayout = Utils.castView(view, R.id.share_qq, "field 'shareQqLayout'", RelativeLayout.class);
    shareQqView = view;
    // The debouncing listener filters rapid repeat taps before they reach onClick, which would
    // otherwise start duplicate captures and shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These buttons have no bound field; they are kept only so unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wx, "method 'onClick'");
    shareWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wx_circle, "method 'onClick'");
    shareWxCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_sina, "method 'onClick'");
    shareSinaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls target first, so a second unbind throws IllegalStateException, then clears the
   * activity's view fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    SignInShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headPortrait = null;
    target.vipDecorate = null;
    target.nickName = null;
    target.signInText = null;
    target.dayNum = null;
    target.accumulateDayNum = null;
    target.shareLayout = null;
    target.taskShareLayout = null;
    target.taskHeadPortrait = null;
    target.taskNickName = null;
    target.taskDesc = null;
    target.shareQqLayout = null;

    // Removing each listener drops its reference to the activity before the view reference itself
    // is cleared.
    shareQqView.setOnClickListener(null);
    shareQqView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    shareWxView.setOnClickListener(null);
    shareWxView = null;
    shareWxCircleView.setOnClickListener(null);
    shareWxCircleView = null;
    shareSinaView.setOnClickListener(null);
    shareSinaView = null;
  }
}
