/*
 * Wires the title, description, button and image views of an exchange card into its holder's
 * fields and clears them again. ButterKnife.bind in the holder's constructor finds this class by
 * its Outer$Inner_ViewBinding name and runs it once per inflated card. A missing id or wrong view
 * class throws with the field's name.
 */
package com.teltenex.flashlight.task;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class IntegralExchangeItemAdapter$TaskViewHolder_ViewBinding implements Unbinder {
  private IntegralExchangeItemAdapter.TaskViewHolder target;

  @UiThread
  public IntegralExchangeItemAdapter$TaskViewHolder_ViewBinding(IntegralExchangeItemAdapter.TaskViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
    target.exchangeBt = Utils.findRequiredViewAsType(source, R.id.exchange_bt, "field 'exchangeBt'", TextView.class);
    // img is the target of the Glide load in onBindViewHolder, so it must be an ImageView in the
    // card layout.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralExchangeItemAdapter.TaskViewHolder target = this.target;
    // The null target marks bindings already cleared, so unbind may run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.scoreText = null;
    target.exchangeBt = null;
    target.img = null;
  }
}
