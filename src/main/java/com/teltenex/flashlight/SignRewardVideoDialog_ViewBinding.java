/*
 * Wires a SignRewardVideoDialog to its views with ButterKnife. The constructor stores three
 * TextViews and a RelativeLayout into the dialog's fields and sends clicks on normal_sign and
 * video_sign to the dialog's single onClick. unbind() reverses both steps. The two click views are
 * kept here only so unbind can detach their listeners.
 */
package com.teltenex.flashlight;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

public class SignRewardVideoDialog_ViewBinding implements Unbinder {
  private SignRewardVideoDialog target;

  private View normalSignView;

  private View videoSignView;

  @UiThread
  public SignRewardVideoDialog_ViewBinding(SignRewardVideoDialog target) {
    // Uses the dialog window's decor view as the root for every lookup, so the dialog's content
    // view must already be set; a required view that is missing makes ButterKnife throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignRewardVideoDialog_ViewBinding(final SignRewardVideoDialog target, View source) {
    this.target = target;

    target.descText = Utils.findRequiredViewAsType(source, R.id.desc_text, "field 'descText'", TextView.class);
    target.descText1 = Utils.findRequiredViewAsType(source, R.id.desc_text1, "field 'descText1'", TextView.class);
    // descText2 is filled from the desc_text_num id, not from an id matching its field name.
    target.descText2 = Utils.findRequiredViewAsType(source, R.id.desc_text_num, "field 'descText2'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.normal_sign, "method 'onClick'");
    normalSignView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_sign, "method 'onClick'");
    videoSignView = view;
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
    SignRewardVideoDialog target = this.target;
    // Clearing target first makes a second unbind call throw instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descText = null;
    target.descText1 = null;
    target.descText2 = null;
    target.layout = null;

    normalSignView.setOnClickListener(null);
    normalSignView = null;
    videoSignView.setOnClickListener(null);
    videoSignView = null;
  }
}
