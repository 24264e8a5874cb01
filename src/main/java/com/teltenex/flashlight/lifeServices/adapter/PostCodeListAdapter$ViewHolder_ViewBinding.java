/*
 * ButterKnife binding for the post code list holder: the constructor looks up the title and
 * description TextViews and the image view in the row, and unbind clears all three references
 * once.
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

public class PostCodeListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PostCodeListAdapter.ViewHolder target;

  @UiThread
  public PostCodeListAdapter$ViewHolder_ViewBinding(PostCodeListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    // tv_img must be an ImageView; a mismatch or missing id throws with the field name in the
    // message.
    target.tvImg = Utils.findRequiredViewAsType(source, R.id.tv_img, "field 'tvImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostCodeListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.tvTitle = null;
    target.tvDes = null;
    target.tvImg = null;
  }
}
