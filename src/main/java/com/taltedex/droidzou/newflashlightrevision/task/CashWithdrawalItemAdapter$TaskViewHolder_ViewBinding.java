/*
 * Binds a CashWithdrawalItemAdapter row holder to its views. The constructor finds the number
 * text, score text and item layout inside the row and stores them on the holder, and unbind clears
 * them again.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltenex.flashlight.R;

public class CashWithdrawalItemAdapter$TaskViewHolder_ViewBinding implements Unbinder {
  public CashWithdrawalItemAdapter.TaskViewHolder target;

  @UiThread
  public CashWithdrawalItemAdapter$TaskViewHolder_ViewBinding(CashWithdrawalItemAdapter.TaskViewHolder target,
      View source) {
    this.target = target;

    // The row view is the search root, so these ids resolve within one row only; a missing or
    // mistyped view throws here.
    target.numText = Utils.findRequiredViewAsType(source, R.id.num_text, "field 'numText'", TextView.class);
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashWithdrawalItemAdapter.TaskViewHolder target = this.target;
    // A second call throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numText = null;
    target.scoreText = null;
    target.itemLayout = null;
  }
}
