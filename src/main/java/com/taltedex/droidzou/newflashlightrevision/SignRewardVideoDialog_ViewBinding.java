/*
 * Connects a SignRewardVideoDialog to its layout. It looks up the three text views and the
 * container by id and stores them in the target's public fields. It also routes clicks on both
 * sign buttons to target.onClick, which tells them apart by view id. unbind reverses all of this;
 * it may run only once per instance.
 */
package com.taltedex.droidzou.newflashlightrevision;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

import annotation.RequiresSuperCall;
import annotation.UiThreadOnly;

import binding.ClickHandler;
import binding.ViewLookup;

public class SignRewardVideoDialog_ViewBinding implements Unbinder {
    public SignRewardVideoDialog target;

    public View normalSignButton;
    public View videoSignButton;

    @UiThreadOnly
    public SignRewardVideoDialog_ViewBinding(SignRewardVideoDialog target) {
        // Uses the window's decor view as the lookup root, so the target's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThreadOnly
    public SignRewardVideoDialog_ViewBinding(final SignRewardVideoDialog target, View source) {
        this.target = target;
        target.descText = ViewLookup.findViewAsType(source, R.id.desc_text, "field 'descText'", TextView.class);
        target.descText1 = ViewLookup.findViewAsType(source, R.id.desc_text1, "field 'descText1'", TextView.class);
        target.descText2 = ViewLookup.findViewAsType(source, R.id.desc_text_num, "field 'descText2'", TextView.class);
        target.layout = ViewLookup.findViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);

        View view;
        view = ViewLookup.findView(source, R.id.normal_sign, "method 'onClick'");
        // Keeps each button so unbind can remove its listener later.
        normalSignButton = view;
        view.setOnClickListener(new ClickHandler() {
            @Override
            public void onViewClick(View v) {
                target.onClick(v);
            }
        });
        view = ViewLookup.findView(source, R.id.video_sign, "method 'onClick'");
        videoSignButton = view;
        view.setOnClickListener(new ClickHandler() {
            @Override
            public void onViewClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @RequiresSuperCall
    public void unbind() {
        SignRewardVideoDialog target = this.target;
        // A second unbind call throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.descText = null;
        target.descText1 = null;
        target.descText2 = null;
        target.layout = null;

        // Removing the listeners stops late clicks from calling into a target whose fields are now
        // null.
        normalSignButton.setOnClickListener(null);
        normalSignButton = null;

        videoSignButton.setOnClickListener(null);
        videoSignButton = null;
    }
}
