/*
 * Binds NewSettingActivity's annotated view fields and its sound switch click handler, and
 * releases them in unbind. Each view is looked up by id under the given root, so the activity's
 * layout must already be set when a constructor runs.
 */
package com.teltenex.flashlight.activity;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class NewSettingActivity_ViewBinding implements Unbinder {
  private NewSettingActivity target;

  /**
   * Kept so unbind can detach the click listener after the target reference has been cleared.
   */
  private View soundSwitchView;

  @UiThread
  public NewSettingActivity_ViewBinding(NewSettingActivity target) {
    // The decor view is the window's root, so lookups cover the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewSettingActivity_ViewBinding(final NewSettingActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has the wrong type, naming the field
    // in the message.
    target.appInfoLayout = Utils.findRequiredViewAsType(source, R.id.app_info_layout, "field 'appInfoLayout'", RelativeLayout.class);
    target.appInfoText = Utils.findRequiredViewAsType(source, R.id.app_info_text, "field 'appInfoText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_sound_switch, "field 'btSoundSwitch' and method 'onClick'");
    target.btSoundSwitch = Utils.castView(view, R.id.bt_sound_switch, "field 'btSoundSwitch'", ImageView.class);
    soundSwitchView = view;
    // DebouncingOnClickListener drops clicks arriving in quick succession, so a rapid double tap
    // toggles sound only once.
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
    NewSettingActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appInfoLayout = null;
    target.appInfoText = null;
    target.titleText = null;
    target.btSoundSwitch = null;

    soundSwitchView.setOnClickListener(null);
    soundSwitchView = null;
  }
}
