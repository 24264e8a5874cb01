/*
 * Connects SignInShareActivity's fields and click handler to its layout views, as ButterKnife.bind
 * does. The constructor looks up each required view by id, stores it in the activity field, and
 * attaches a debouncing listener to the back button and each of the four share buttons, all
 * calling target.onClick. unbind reverses this: it clears the activity fields, removes the
 * listeners and drops the references. It may run only once.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltenex.flashlight.R;

/**
 * The button views are kept here only so unbind can remove their listeners later.
 */
public class SignInShareActivity_ViewBinding implements Unbinder {
    public SignInShareActivity target;

    public View backButtonView;
    public View shareWxView;
    public View shareWxCircleView;
    public View shareQqView;
    public View shareSinaView;

    @UiThread
    public SignInShareActivity_ViewBinding(SignInShareActivity target) {
        // When no source view is given, the window's decor view is searched, which covers the
        // activity's whole content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignInShareActivity_ViewBinding(final SignInShareActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or has the wrong type. The quoted
        // field name is used in that error message.
        target.headPortrait = Utils.findRequiredViewAsType(source, R.id.head_portrait, "field 'headPortrait'", ImageView.class);
        target.vipDecorate = Utils.findRequiredViewAsType(source, R.id.vip_decorate, "field 'vipDecorate'", ImageView.class);
        target.nickName = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'nickName'", TextView.class);
        target.signInText = Utils.findRequiredViewAsType(source, R.id.sign_in_text, "field 'signInText'", TextView.class);
        target.dayNum = Utils.findRequiredViewAsType(source, R.id.day_num, "field 'dayNum'", TextView.class);
        target.accumulateDayNum = Utils.findRequiredViewAsType(source, R.id.accumulate_day_num,
                "field 'accumulateDayNum'", TextView.class);
        target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout,
                "field 'shareLayout'", LinearLayout.class);
        target.taskShareLayout = Utils.findRequiredViewAsType(source, R.id.task_share_layout,
                "field 'taskShareLayout'", LinearLayout.class);
        target.taskHeadPortrait = Utils.findRequiredViewAsType(source, R.id.task_head_portrait,
                "field 'taskHeadPortrait'", ImageView.class);
        target.taskNickName = Utils.findRequiredViewAsType(source, R.id.task_account_name,
                "field 'taskNickName'", TextView.class);
        target.taskDesc = Utils.findRequiredViewAsType(source, R.id.desc,
                "field 'taskDesc'", TextView.class);

        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backButtonView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before the next frame, which
        // keeps a double tap from running two shares. All five buttons go to the same onClick,
        // which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.share_wx, "method 'onClick'");
        shareWxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.share_wx_circle, "method 'onClick'");
        shareWxCircleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.share_qq, "method 'onClick'");
        shareQqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.share_sina, "method 'onClick'");
        shareSinaView = view;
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
        SignInShareActivity target = this.target;
        // target is nulled first, so a second unbind fails with this exception and does not clear
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headPortrait = null;
        target.vipDecorate = null;
        target.nickName = null;
        target.signInText = null;
        target.dayNum = null;
        target.accumulateDayNum = null;
        target.shareLayout = null;
        target.taskShareLayout = null;
        target.taskHeadPortrait = null;
        target.taskNickName = null;
        target.taskDesc = null;


        // Listeners are removed before the references are dropped, so the views no longer hold the
        // activity through their click handlers.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        shareWxView.setOnClickListener(null);
        shareWxView = null;
        shareWxCircleView.setOnClickListener(null);
        shareWxCircleView = null;
        shareQqView.setOnClickListener(null);
        shareQqView = null;
        shareSinaView.setOnClickListener(null);
        shareSinaView = null;
    }
}
