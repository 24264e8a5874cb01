/*
 * Binds SettingFragment's btSoundSwitch field to the bt_sound_switch ImageView and forwards the
 * view's clicks to the fragment's onClick. The view is kept in clickView so that unbind can clear
 * both the field and the listener.
 */
package com.teltenex.flashlight.fragment;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  private View clickView;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_sound_switch, "field 'btSoundSwitch' and method 'onClick'");
    target.btSoundSwitch = Utils.castView(view, R.id.bt_sound_switch, "field 'btSoundSwitch'", ImageView.class);
    clickView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later pass
    // of the main thread, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // Throws on a second unbind. The stored view reference is kept until after its listener has
    // been removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btSoundSwitch = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
