package com.teltenex.flashlight.lifeServices;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

/**
 * Binds the views and the clicks of QueryPostCodeActivity, as ButterKnife generates it from the activity's
 * annotations.
 */
public class QueryPostCodeActivity_ViewBinding implements Unbinder {
  private QueryPostCodeActivity target;

  private View imgBackView;

  private View tvShowChooseTextView;

  @UiThread
  public QueryPostCodeActivity_ViewBinding(QueryPostCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QueryPostCodeActivity_ViewBinding(final QueryPostCodeActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvShowChooseText = Utils.findRequiredViewAsType(source, R.id.tv_show_choose_text, "field 'tvShowChooseText'", TextView.class);
    target.linearData = Utils.findRequiredViewAsType(source, R.id.linear_data, "field 'linearData'", LinearLayout.class);
    target.postCodeLv = Utils.findRequiredViewAsType(source, R.id.postCode_lv, "field 'postCodeLv'", ListView.class);
    target.linearImgNull = Utils.findRequiredViewAsType(source, R.id.linear_img_null, "field 'linearImgNull'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_choose_text, "method 'onViewClicked'");
    tvShowChooseTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QueryPostCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvShowChooseText = null;
    target.linearData = null;
    target.postCodeLv = null;
    target.linearImgNull = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvShowChooseTextView.setOnClickListener(null);
    tvShowChooseTextView = null;
  }
}
