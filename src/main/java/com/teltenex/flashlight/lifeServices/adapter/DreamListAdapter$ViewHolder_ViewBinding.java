/*
 * ButterKnife binding for the dream list holder: the constructor assigns the title and description
 * TextViews found in the row, and unbind clears them once.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

import butterknife.internal.Utils;

public class DreamListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DreamListAdapter.ViewHolder target;

  @UiThread
  public DreamListAdapter$ViewHolder_ViewBinding(DreamListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a TextView, naming the field in
    // the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DreamListAdapter.ViewHolder target = this.target;
    // This guard makes unbind single-use: after the first call the target is null and a repeat
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the row views be released independently of the holder.
    target.tvTitle = null;
    target.tvDes = null;
  }
}
