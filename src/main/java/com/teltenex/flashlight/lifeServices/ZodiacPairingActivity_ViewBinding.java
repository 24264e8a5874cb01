/*
 * Binds ZodiacPairingActivity to its views. The constructor looks up each required view under a
 * root view, stores it in a field of the target, and wires the back image and the pairing button
 * to target.onViewClicked. unbind reverses this: it nulls the target's view fields and detaches
 * both click listeners, keeping its own references to those two views only so it can do that. An
 * instance can be unbound once; a second call throws.
 */
package com.teltenex.flashlight.lifeServices;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class ZodiacPairingActivity_ViewBinding implements Unbinder {
  private ZodiacPairingActivity target;

  private View imgBackView;

  private View btnZodiacPairingView;

  @UiThread
  public ZodiacPairingActivity_ViewBinding(ZodiacPairingActivity target) {
    // Without an explicit root, views are searched under the activity window's decor view, so the
    // content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZodiacPairingActivity_ViewBinding(final ZodiacPairingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the stated type; the
    // string is only used in that error message.
    target.tvPairingQuery = Utils.findRequiredViewAsType(source, R.id.tv_pairing_query, "field 'tvPairingQuery'", TextView.class);
    target.tvPairingResult = Utils.findRequiredViewAsType(source, R.id.tv_pairing_result, "field 'tvPairingResult'", TextView.class);
    target.maleChoose = Utils.findRequiredViewAsType(source, R.id.male_choose, "field 'maleChoose'", Spinner.class);
    target.femaleChoose = Utils.findRequiredViewAsType(source, R.id.female_choose, "field 'femaleChoose'", Spinner.class);
    target.linearData = Utils.findRequiredViewAsType(source, R.id.linear_data, "field 'linearData'", LinearLayout.class);
    target.linearImgNull = Utils.findRequiredViewAsType(source, R.id.linear_img_null, "field 'linearImgNull'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    // DebouncingOnClickListener suppresses a click that comes right after another, so a double tap
    // calls onViewClicked once; both views share the same handler, which can tell them apart by
    // the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zodiac_pairing, "method 'onViewClicked'");
    btnZodiacPairingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ZodiacPairingActivity target = this.target;
    // Clearing target first makes a second unbind fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPairingQuery = null;
    target.tvPairingResult = null;
    target.maleChoose = null;
    target.femaleChoose = null;
    target.linearData = null;
    target.linearImgNull = null;
    target.tvTitle = null;

    // Removing the listeners drops their references to the activity, which each anonymous listener
    // holds through target.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    btnZodiacPairingView.setOnClickListener(null);
    btnZodiacPairingView = null;
  }
}
