/*
 * Wires the three views of a cash-withdrawal row into its holder's fields and clears them again.
 * ButterKnife.bind in the holder's constructor finds this class by its Outer$Inner_ViewBinding
 * name, so this constructor runs once per inflated row. Each lookup throws, naming the field, if
 * the row layout lacks the id or the view has another class.
 */
package com.teltenex.flashlight.task;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class CashWithdrawalItemAdapter$TaskViewHolder_ViewBinding implements Unbinder {
  private CashWithdrawalItemAdapter.TaskViewHolder target;

  @UiThread
  public CashWithdrawalItemAdapter$TaskViewHolder_ViewBinding(CashWithdrawalItemAdapter.TaskViewHolder target, View source) {
    this.target = target;

    target.numText = Utils.findRequiredViewAsType(source, R.id.num_text, "field 'numText'", TextView.class);
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashWithdrawalItemAdapter.TaskViewHolder target = this.target;
    // unbind may run only once: the first call nulls target, so a second call throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numText = null;
    target.scoreText = null;
    target.itemLayout = null;
  }
}
