/*
 * ButterKnife binding for the grid holder: the constructor fills the icon and text fields from the
 * cell view, and unbind later nulls them so the holder stops referencing those views.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

import butterknife.internal.Utils;

/**
 * Binds the two holder fields by id. A lookup through Utils is made for each field.
 */
public class DreamGirdAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DreamGirdAdapter.ViewHolder target;

  @UiThread
  public DreamGirdAdapter$ViewHolder_ViewBinding(DreamGirdAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and puts
    // the quoted field name in that error.
    target.dreamTypeIcon = Utils.findRequiredViewAsType(source, R.id.dream_type_icon, "field 'dreamTypeIcon'", ImageView.class);
    target.dreamTypeText = Utils.findRequiredViewAsType(source, R.id.dream_type_text, "field 'dreamTypeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DreamGirdAdapter.ViewHolder target = this.target;
    // unbind works once: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing both fields drops the holder's references to the cell's views.
    target.dreamTypeIcon = null;
    target.dreamTypeText = null;
  }
}
