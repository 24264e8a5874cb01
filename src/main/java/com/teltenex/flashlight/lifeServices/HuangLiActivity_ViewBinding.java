package com.teltenex.flashlight.lifeServices;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

/**
 * Binds the views and the clicks of HuangLiActivity, as ButterKnife generates it from the activity's
 * annotations.
 */
public class HuangLiActivity_ViewBinding implements Unbinder {
  private HuangLiActivity target;

  private View backBtView;

  private View leftBtView;

  private View rightBtView;

  private View dateTitleView;

  private View backTodayView;

  @UiThread
  public HuangLiActivity_ViewBinding(HuangLiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HuangLiActivity_ViewBinding(final HuangLiActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.yiText = Utils.findRequiredViewAsType(source, R.id.yi_text, "field 'yiText'", TextView.class);
    target.jiText = Utils.findRequiredViewAsType(source, R.id.ji_text, "field 'jiText'", TextView.class);
    target.wuhangText = Utils.findRequiredViewAsType(source, R.id.wuhang_text, "field 'wuhangText'", TextView.class);
    target.jishenText = Utils.findRequiredViewAsType(source, R.id.jishen_text, "field 'jishenText'", TextView.class);
    target.xiongsheneTxt = Utils.findRequiredViewAsType(source, R.id.xiongshen_text, "field 'xiongsheneTxt'", TextView.class);
    target.chongshaText = Utils.findRequiredViewAsType(source, R.id.chongsha_text, "field 'chongshaText'", TextView.class);
    target.pzuText = Utils.findRequiredViewAsType(source, R.id.pzu_text, "field 'pzuText'", TextView.class);
    target.lunarDay = Utils.findRequiredViewAsType(source, R.id.lunar_day_text, "field 'lunarDay'", TextView.class);
    target.lunarMonth = Utils.findRequiredViewAsType(source, R.id.lunar_month_text, "field 'lunarMonth'", TextView.class);
    target.dateTitle = Utils.findRequiredViewAsType(source, R.id.date_title, "field 'dateTitle'", TextView.class);
    target.luanrMonthDayText = Utils.findRequiredViewAsType(source, R.id.luanr_month_day_text, "field 'luanrMonthDayText'", TextView.class);
    target.lunarYear = Utils.findRequiredViewAsType(source, R.id.lunar_year, "field 'lunarYear'", TextView.class);
    target.weekText = Utils.findRequiredViewAsType(source, R.id.week_text, "field 'weekText'", TextView.class);
    target.backToday = Utils.findRequiredViewAsType(source, R.id.back_today, "field 'backToday'", TextView.class);
    target.yiJiLayout = Utils.findRequiredViewAsType(source, R.id.yi_ji_taisheng_layout, "field 'yiJiLayout'", RelativeLayout.class);
    target.shiChenLayout = Utils.findRequiredViewAsType(source, R.id.shi_chen_layout, "field 'shiChenLayout'", RelativeLayout.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_bt, "method 'onClick'");
    leftBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_bt, "method 'onClick'");
    rightBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_title, "method 'onClick'");
    dateTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_today, "method 'onClick'");
    backTodayView = view;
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
    HuangLiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.yiText = null;
    target.jiText = null;
    target.wuhangText = null;
    target.jishenText = null;
    target.xiongsheneTxt = null;
    target.chongshaText = null;
    target.pzuText = null;
    target.lunarDay = null;
    target.lunarMonth = null;
    target.dateTitle = null;
    target.luanrMonthDayText = null;
    target.lunarYear = null;
    target.weekText = null;
    target.backToday = null;
    target.yiJiLayout = null;
    target.shiChenLayout = null;
    target.noDataLayout = null;

    backBtView.setOnClickListener(null);
    backBtView = null;
    leftBtView.setOnClickListener(null);
    leftBtView = null;
    rightBtView.setOnClickListener(null);
    rightBtView = null;
    dateTitleView.setOnClickListener(null);
    dateTitleView = null;
    backTodayView.setOnClickListener(null);
    backTodayView = null;
  }
}
