/*
 * Binds OilPriceActivity's views and back-button click for Butter Knife. The constructor looks up
 * each view by id under a root view, assigns it to the activity's fields, and attaches a
 * debouncing listener on back_bt that forwards to the activity's onClick. unbind reverses all of
 * this and may run only once.
 */
package com.teltenex.flashlight.lifeServices;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class OilPriceActivity_ViewBinding implements Unbinder {
  private OilPriceActivity target;

  private View backButtonView;

  @UiThread
  public OilPriceActivity_ViewBinding(OilPriceActivity target) {
    // The single-argument form uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OilPriceActivity_ViewBinding(final OilPriceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, naming the quoted field, when the id is absent or the view is
    // of another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.oilPriceDate = Utils.findRequiredViewAsType(source, R.id.oil_price_date, "field 'oilPriceDate'", TextView.class);
    target.oilPriceTitle = Utils.findRequiredViewAsType(source, R.id.oil_price_title, "field 'oilPriceTitle'", LinearLayout.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", FrameLayout.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    // Kept so that unbind can detach the listener later.
    backButtonView = view;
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
    OilPriceActivity target = this.target;
    // A null target means unbind already ran; a second call throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.oilPriceDate = null;
    target.oilPriceTitle = null;
    target.line = null;
    target.noDataLayout = null;
    target.tvTitle = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
