/*
 * Connects the views of HoroscopePairingActivity to its fields and its click handler. The
 * constructor looks up each view by id under source and assigns it to the matching field, failing
 * with the quoted field or method name when a required view is absent or of the wrong type. The
 * back image and the pairing button both call onViewClicked through DebouncingOnClickListener,
 * which drops clicks that follow too quickly after one another. unbind reverses all of this once
 * and throws if called again.
 */
package com.teltenex.flashlight.lifeServices;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

import butterknife.internal.DebouncingOnClickListener;

public class HoroscopePairingActivity_ViewBinding implements Unbinder {
    private HoroscopePairingActivity target;

    /**
     * Kept so unbind can remove the click listeners set on these two views.
     */
    private View imgBackView;
    private View pairingButtonView;

    @UiThread
    public HoroscopePairingActivity_ViewBinding(HoroscopePairingActivity target) {
        // Uses the window's decor view as source, so ids are searched across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HoroscopePairingActivity_ViewBinding(final HoroscopePairingActivity target, View source) {
        this.target = target;

        View view;
        target.maleChoose = Utils.findRequiredViewAsType(source, R.id.male_choose, "field 'maleChoose'", Spinner.class);
        target.femaleChoose = Utils.findRequiredViewAsType(source, R.id.female_choose, "field 'femaleChoose'", Spinner.class);
        target.tvPairingQuery = Utils.findRequiredViewAsType(source, R.id.tv_pairing_query, "field 'tvPairingQuery'", TextView.class);
        target.tvPairingIndex = Utils.findRequiredViewAsType(source, R.id.tv_pairing_index, "field 'tvPairingIndex'", TextView.class);
        target.tvPairingWeight = Utils.findRequiredViewAsType(source, R.id.tv_pairing_weight, "field 'tvPairingWeight'", TextView.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
        target.tvLoveSuggest = Utils.findRequiredViewAsType(source, R.id.tv_love_suggest, "field 'tvLoveSuggest'", TextView.class);
        target.tvNotes = Utils.findRequiredViewAsType(source, R.id.tv_notes, "field 'tvNotes'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.linearImgNull = Utils.findRequiredViewAsType(source, R.id.linear_img_null, "field 'linearImgNull'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
        imgBackView = view;
        // Both listeners route to the same onViewClicked, which tells the two views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_horoscope_pairing, "method 'onViewClicked'");
        pairingButtonView = view;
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
        HoroscopePairingActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.maleChoose = null;
        target.femaleChoose = null;
        target.tvPairingQuery = null;
        target.tvPairingIndex = null;
        target.tvPairingWeight = null;
        target.tvResult = null;
        target.tvLoveSuggest = null;
        target.tvNotes = null;
        target.scrollView = null;
        target.linearImgNull = null;
        target.tvTitle = null;

        // Listeners are detached as well as fields nulled, so the views no longer call into the
        // activity.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        pairingButtonView.setOnClickListener(null);
        pairingButtonView = null;
    }
}
