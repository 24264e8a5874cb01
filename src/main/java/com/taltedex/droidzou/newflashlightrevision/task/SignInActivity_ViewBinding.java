/*
 * Connects SignInActivity to its layout by looking up each view by id and storing it in the
 * activity's fields. Clicks on the two switches, the back and share buttons and the rules area are
 * routed to the activity's onClick. The clickable views are also kept here, so unbind can detach
 * their listeners and drop every reference it set.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

import i.CallSuper;
import i.UiThread;

import m0.ClickListener;
import m0.ViewFinder;

public class SignInActivity_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind; null means the bindings are already gone.
     */
    public SignInActivity target;

    /**
     * Held only so unbind can remove the listener; the back, share and rules views are kept for
     * the same reason.
     */
    public View alarmSwitchView;

    public View rewardSwitchView;

    public View backButton;

    public View shareButton;

    public View ruleLayoutView;

    @UiThread
    public SignInActivity_ViewBinding(SignInActivity target) {
        // Uses the window's decor view as the root, so any view in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignInActivity_ViewBinding(final SignInActivity target, View source) {
        this.target = target;
        target.scoreText = ViewFinder.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
        target.dayNum = ViewFinder.findRequiredViewAsType(source, R.id.sign_in_day_num, "field 'dayNum'", TextView.class);
        target.accumulateDayNum = ViewFinder.findRequiredViewAsType(source, R.id.accumulate_day_num, "field 'accumulateDayNum'", TextView.class);
        View view;
        // The string names the field and method this view serves.
        view = ViewFinder.findRequiredView(source, R.id.task_alarm_switch, "field 'alarmSwitch' and method 'onClick'");
        // The switch is looked up once as a plain View, so the same object both fills the field
        // and carries the click listener.
        target.alarmSwitch = ViewFinder.castView(view, R.id.task_alarm_switch, "field 'alarmSwitch'", ImageView.class);
        alarmSwitchView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        target.monthViewLayout = ViewFinder.findRequiredViewAsType(source, R.id.calendar_view, "field 'monthViewLayout'", FrameLayout.class);
        target.todaySignInText = ViewFinder.findRequiredViewAsType(source, R.id.today_sign_in_text, "field 'todaySignInText'", TextView.class);
        target.name = ViewFinder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        View view1;
        view1 = ViewFinder.findRequiredView(source, R.id.task_reward_switch, "field 'rewardSwitch' and method 'onClick'");
        target.rewardSwitch = ViewFinder.castView(view1, R.id.task_reward_switch, "field 'rewardSwitch'", ImageView.class);
        rewardSwitchView = view1;
        view1.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        View view2;
        // view2 is reused for three buttons; each is saved to its own field before the variable is
        // overwritten.
        view2 = ViewFinder.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backButton = view2;
        view2.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view2 = ViewFinder.findRequiredView(source, R.id.share_bt, "method 'onClick'");
        shareButton = view2;
        view2.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view2 = ViewFinder.findRequiredView(source, R.id.rule_layout, "method 'onClick'");
        ruleLayoutView = view2;
        view2.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Works on a local copy, so the field can be nulled first and a second call fails at once.
        SignInActivity target = this.target;
        if (target == null) {
            // A second unbind throws rather than clearing the views twice.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.scoreText = null;
        target.dayNum = null;
        target.accumulateDayNum = null;
        target.alarmSwitch = null;
        target.monthViewLayout = null;
        target.todaySignInText = null;
        target.name = null;
        target.rewardSwitch = null;
        // Listeners are removed so the views no longer call back into the activity.
        alarmSwitchView.setOnClickListener(null);
        alarmSwitchView = null;
        rewardSwitchView.setOnClickListener(null);
        rewardSwitchView = null;
        backButton.setOnClickListener(null);
        backButton = null;
        shareButton.setOnClickListener(null);
        shareButton = null;
        ruleLayoutView.setOnClickListener(null);
        ruleLayoutView = null;
    }
}
