/*
 * Binds PhoneLocationActivity's seven views and two buttons for Butter Knife. The constructor
 * assigns each view found under the root to the activity's fields, and it attaches debouncing
 * listeners on back_bt and query_bt that both forward to the activity's onClick. unbind nulls the
 * fields and detaches both listeners, and a second call throws.
 */
package com.teltenex.flashlight.lifeServices;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class PhoneLocationActivity_ViewBinding implements Unbinder {
  private PhoneLocationActivity target;

  private View backButtonView;

  private View queryButtonView;

  @UiThread
  public PhoneLocationActivity_ViewBinding(PhoneLocationActivity target) {
    // The single-argument form looks up all views under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneLocationActivity_ViewBinding(final PhoneLocationActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails, naming the quoted field, when the id is missing or the view is of another
    // type.
    target.editPhoneNum = Utils.findRequiredViewAsType(source, R.id.edit, "field 'editPhoneNum'", EditText.class);
    target.phoneNumText = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNumText'", TextView.class);
    target.phoneCity = Utils.findRequiredViewAsType(source, R.id.phone_city, "field 'phoneCity'", TextView.class);
    target.phoneCompany = Utils.findRequiredViewAsType(source, R.id.phone_company, "field 'phoneCompany'", TextView.class);
    target.phoneAreacode = Utils.findRequiredViewAsType(source, R.id.phone_areacode, "field 'phoneAreacode'", TextView.class);
    target.phoneZip = Utils.findRequiredViewAsType(source, R.id.phone_zip, "field 'phoneZip'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    // The button references are stored because unbind needs them to remove the listeners.
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The local view variable is reused for the second button after the first listener is
    // attached.
    view = Utils.findRequiredView(source, R.id.query_bt, "method 'onClick'");
    queryButtonView = view;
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
    PhoneLocationActivity target = this.target;
    // A null target shows that bindings were already cleared, so the call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPhoneNum = null;
    target.phoneNumText = null;
    target.phoneCity = null;
    target.phoneCompany = null;
    target.phoneAreacode = null;
    target.phoneZip = null;
    target.tvTitle = null;

    // Both listeners are removed before the references are dropped, so the buttons no longer call
    // into the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    queryButtonView.setOnClickListener(null);
    queryButtonView = null;
  }
}
