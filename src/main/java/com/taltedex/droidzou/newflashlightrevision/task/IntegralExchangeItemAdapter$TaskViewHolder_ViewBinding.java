/*
 * Binds an IntegralExchangeItemAdapter row holder to its views. The constructor finds the image,
 * title, score text and exchange button inside the row and stores them on the holder, and unbind
 * clears those four fields.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltenex.flashlight.R;

public class IntegralExchangeItemAdapter$TaskViewHolder_ViewBinding implements Unbinder {
  public IntegralExchangeItemAdapter.TaskViewHolder target;

  @UiThread
  public IntegralExchangeItemAdapter$TaskViewHolder_ViewBinding(IntegralExchangeItemAdapter.TaskViewHolder target,
      View source) {
    this.target = target;

    // Lookups start at the row view, so ids resolve only within that row; a missing view, or one
    // of another type, throws at once.
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
    target.exchangeBt = Utils.findRequiredViewAsType(source, R.id.exchange_bt, "field 'exchangeBt'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralExchangeItemAdapter.TaskViewHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.scoreText = null;
    target.exchangeBt = null;
    target.img = null;
  }
}
