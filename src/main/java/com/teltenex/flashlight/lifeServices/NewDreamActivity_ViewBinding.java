/*
 * Connects NewDreamActivity's annotated fields to views in its layout. Clicks on the back image,
 * the search button and the psychology panel all go to onViewClicked, which tells them apart by
 * view id. unbind clears every field and detaches the three listeners, after which the activity's
 * view fields are null. Calling unbind a second time throws.
 */
package com.teltenex.flashlight.lifeServices;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.view.ListViewForScrollView;
import com.teltenex.flashlight.task.swipe2refresh.SwipeRefreshLayout;

public class NewDreamActivity_ViewBinding implements Unbinder {
  private NewDreamActivity target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View imgBackView;

  private View btnOneiromancyView;

  private View linearPsychologyView;

  @UiThread
  public NewDreamActivity_ViewBinding(NewDreamActivity activity) {
    // Uses the window's decor view as the root for every lookup.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public NewDreamActivity_ViewBinding(final NewDreamActivity activity, View source) {
    target = activity;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // goes into the message. The plain View is kept for the listener, and castView then checks its
    // type and assigns the typed field.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    activity.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // The debouncing listener ignores clicks until the main thread has re-enabled it after the
    // last accepted one, so rapid repeat taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // Views without click handlers are looked up and type-checked in one step.
    activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    activity.etDream = Utils.findRequiredViewAsType(source, R.id.et_dream, "field 'etDream'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_oneiromancy, "field 'btnOneiromancy' and method 'onViewClicked'");
    activity.btnOneiromancy = Utils.castView(view, R.id.btn_oneiromancy, "field 'btnOneiromancy'", Button.class);
    btnOneiromancyView = view;
    // Same debounced routing as the back image. The search button and the back image share one
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // The layout must hold a ListViewForScrollView under this id, or the typed lookup throws.
    activity.dreamLv = Utils.findRequiredViewAsType(source, R.id.dream_lv, "field 'dreamLv'", ListViewForScrollView.class);
    activity.relativePsychologyParse = Utils.findRequiredViewAsType(source, R.id.relative_psychology_parse, "field 'relativePsychologyParse'", RelativeLayout.class);
    activity.tvDreamTitle = Utils.findRequiredViewAsType(source, R.id.tv_dream_title, "field 'tvDreamTitle'", TextView.class);
    activity.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    activity.tvImg = Utils.findRequiredViewAsType(source, R.id.tv_img, "field 'tvImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.linear_psychology_parse, "field 'linearPsychologyParse' and method 'onViewClicked'");
    activity.linearPsychologyParse = Utils.castView(view, R.id.linear_psychology_parse, "field 'linearPsychologyParse'", LinearLayout.class);
    linearPsychologyView = view;
    // The psychology panel is the third view routed to onViewClicked, which opens the detail page
    // for it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.frameParse = Utils.findRequiredViewAsType(source, R.id.frame_parse, "field 'frameParse'", RelativeLayout.class);
    activity.linearImgNull = Utils.findRequiredViewAsType(source, R.id.linear_img_null, "field 'linearImgNull'", LinearLayout.class);
    activity.relativeDreamParse = Utils.findRequiredViewAsType(source, R.id.relative_dream_parse, "field 'relativeDreamParse'", RelativeLayout.class);
    // The custom swipe layout is bound like any other view, and NewDreamActivity sets its
    // direction and listener afterwards in initView.
    activity.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    activity.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewDreamActivity target = this.target;
    // Clearing target first is what makes a repeated call fail at this check.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Each bound field is reset, so the activity no longer holds these views.
    target.imgBack = null;
    target.tvTitle = null;
    target.etDream = null;
    target.btnOneiromancy = null;
    target.dreamLv = null;
    target.relativePsychologyParse = null;
    target.tvDreamTitle = null;
    target.tvDes = null;
    target.tvImg = null;
    target.linearPsychologyParse = null;
    target.frameParse = null;
    target.linearImgNull = null;
    target.relativeDreamParse = null;
    target.swipeRefreshLayout = null;
    target.scrollView = null;

    // Listeners are removed so these views no longer reach the activity through them.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    btnOneiromancyView.setOnClickListener(null);
    btnOneiromancyView = null;
    linearPsychologyView.setOnClickListener(null);
    linearPsychologyView = null;
  }
}
