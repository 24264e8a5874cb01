/*
 * Binds MoreFragment's permissionDialog field to the permission_dialog LinearLayout found in the
 * given view, and clears it again on unbind.
 */
package com.teltenex.flashlight.fragment;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class MoreFragment_ViewBinding implements Unbinder {
  private MoreFragment target;

  @UiThread
  public MoreFragment_ViewBinding(MoreFragment target, View source) {
    this.target = target;

    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionDialog = null;
  }
}
