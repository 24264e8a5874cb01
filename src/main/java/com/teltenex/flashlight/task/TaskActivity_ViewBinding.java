/*
 * Connects TaskActivity's annotated view fields to views found under a root view and wires five
 * clickable views to TaskActivity.onClick through ButterKnife's DebouncingOnClickListener. The
 * views are kept in fields so that unbind can detach their listeners and clear every reference it
 * set.
 */
package com.teltenex.flashlight.task;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class TaskActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind call sees the null and throws.
     */
    private TaskActivity target;

    /**
     * Each clickable view is kept only so unbind can remove its listener.
     */
    private View backView;

    private View exchangeView;

    private View scoreRuleView;

    private View shareFriendView;

    private View detailedView;

    @UiThread
    public TaskActivity_ViewBinding(TaskActivity target) {
        // Uses the window's decor view as the search root, so it must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaskActivity_ViewBinding(final TaskActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type.
        target.taskView = Utils.findRequiredViewAsType(source, R.id.task_view, "field 'taskView'", TaskView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text1, "field 'scoreText'", TextView.class);
        // score_rule and share_friend are both bound fields and click targets, so each is looked
        // up once and then cast.
        view = Utils.findRequiredView(source, R.id.score_rule, "field 'scoreRule' and method 'onClick'");
        target.scoreRule = Utils.castView(view, R.id.score_rule, "field 'scoreRule'", TextView.class);
        scoreRuleView = view;
        // The debouncing listener suppresses rapid repeat clicks before passing the click on to
        // TaskActivity.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_friend, "field 'shareFriend' and method 'onClick'");
        target.shareFriend = Utils.castView(view, R.id.share_friend, "field 'shareFriend'", ImageView.class);
        shareFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.scoreLevelBg = Utils.findRequiredViewAsType(source, R.id.score_level, "field 'scoreLevelBg'", RelativeLayout.class);
        target.scoreTip = Utils.findRequiredViewAsType(source, R.id.score_text_tip, "field 'scoreTip'", TextView.class);
        target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
        // back_bt, detailed_layout and exchange_layout are click targets only and are not assigned
        // to any activity field.
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.detailed_layout, "method 'onClick'");
        detailedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.exchange_layout, "method 'onClick'");
        exchangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TaskActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.taskView = null;
        target.name = null;
        target.scoreText = null;
        target.scoreRule = null;
        target.shareFriend = null;
        target.scoreLevelBg = null;
        target.scoreTip = null;
        target.permissionDialog = null;

        // Removing the listeners stops the views from holding on to the activity after unbinding.
        scoreRuleView.setOnClickListener(null);
        scoreRuleView = null;
        shareFriendView.setOnClickListener(null);
        shareFriendView = null;
        backView.setOnClickListener(null);
        backView = null;
        detailedView.setOnClickListener(null);
        detailedView = null;
        exchangeView.setOnClickListener(null);
        exchangeView = null;
    }
}
