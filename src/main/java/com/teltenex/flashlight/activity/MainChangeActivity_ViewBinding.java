/*
 * Binds MainChangeActivity's nullBannerLayout field to the FrameLayout with id
 * null_banner_container, found in the given view or, by default, in the window's decor view.
 */
package com.teltenex.flashlight.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltenex.flashlight.R;

public class MainChangeActivity_ViewBinding implements Unbinder {
  public MainChangeActivity target;

  @UiThread
  public MainChangeActivity_ViewBinding(MainChangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainChangeActivity_ViewBinding(MainChangeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is missing or is not a FrameLayout.
    target.nullBannerLayout = Utils.findRequiredViewAsType(source, R.id.null_banner_container, "field 'nullBannerLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainChangeActivity target = this.target;
    // A second unbind throws, because the first one clears target before it releases the view
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nullBannerLayout = null;
  }
}
