/*
 * Binds LotteryResultActivity's seventeen annotated view fields and routes the back and calculator
 * buttons to its onClick, then reverses all of it in unbind. ButterKnife.bind in onCreate finds
 * this class by name and calls the one-argument constructor, which looks views up under the
 * window's decor view. Each lookup throws if the id is absent or the view is of another type, so
 * the layout must hold every id listed.
 */
package com.teltenex.flashlight.lifeServices;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class LotteryResultActivity_ViewBinding implements Unbinder {
  private LotteryResultActivity target;

  /**
   * The two clickable views are kept so unbind can detach their listeners.
   */
  private View backButton;

  private View calculatorButton;

  @UiThread
  public LotteryResultActivity_ViewBinding(LotteryResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LotteryResultActivity_ViewBinding(final LotteryResultActivity target, View source) {
    // The target is stored first; it doubles as the bound flag that unbind checks.
    this.target = target;

    View view;
    // Fields are assigned directly, which works because the activity declares them package-private
    // in the same package.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.lotteryName = Utils.findRequiredViewAsType(source, R.id.lottery_name, "field 'lotteryName'", TextView.class);
    target.lotteryDate = Utils.findRequiredViewAsType(source, R.id.lottery_date, "field 'lotteryDate'", TextView.class);
    target.lotterySaleAmount = Utils.findRequiredViewAsType(source, R.id.lottery_sale_amount, "field 'lotterySaleAmount'", TextView.class);
    target.lotteryPoolAmount = Utils.findRequiredViewAsType(source, R.id.lottery_pool_amount, "field 'lotteryPoolAmount'", TextView.class);
    target.result1 = Utils.findRequiredViewAsType(source, R.id.result_1, "field 'result1'", TextView.class);
    target.result2 = Utils.findRequiredViewAsType(source, R.id.result_2, "field 'result2'", TextView.class);
    target.result3 = Utils.findRequiredViewAsType(source, R.id.result_3, "field 'result3'", TextView.class);
    target.result4 = Utils.findRequiredViewAsType(source, R.id.result_4, "field 'result4'", TextView.class);
    target.result5 = Utils.findRequiredViewAsType(source, R.id.result_5, "field 'result5'", TextView.class);
    target.result6 = Utils.findRequiredViewAsType(source, R.id.result_6, "field 'result6'", TextView.class);
    target.result7 = Utils.findRequiredViewAsType(source, R.id.result_7, "field 'result7'", TextView.class);
    target.result8 = Utils.findRequiredViewAsType(source, R.id.result_8, "field 'result8'", TextView.class);
    target.lotteryExdate = Utils.findRequiredViewAsType(source, R.id.lottery_exdate, "field 'lotteryExdate'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    // view is reused for each clickable; both buttons call the same onClick, which switches on the
    // view id.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButton = view;
    // The debouncing listener ignores repeat clicks until its posted reset runs, so a quick double
    // tap acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lottery_cal, "method 'onClick'");
    calculatorButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Nulls every view field of the activity and detaches both listeners; a second call throws
   * IllegalStateException because target is cleared first.
   */
  @Override
  @CallSuper
  public void unbind() {
    LotteryResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.mRecyclerView = null;
    target.lotteryName = null;
    target.lotteryDate = null;
    target.lotterySaleAmount = null;
    target.lotteryPoolAmount = null;
    target.result1 = null;
    target.result2 = null;
    target.result3 = null;
    target.result4 = null;
    target.result5 = null;
    target.result6 = null;
    target.result7 = null;
    target.result8 = null;
    target.lotteryExdate = null;
    target.scrollView = null;
    target.noDataLayout = null;

    // Listeners are removed so the buttons no longer reach the activity through the anonymous
    // listeners.
    backButton.setOnClickListener(null);
    backButton = null;
    calculatorButton.setOnClickListener(null);
    calculatorButton = null;
  }
}
