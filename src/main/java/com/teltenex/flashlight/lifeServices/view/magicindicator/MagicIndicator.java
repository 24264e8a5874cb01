/*
 * A FrameLayout that hosts one IPagerNavigator and forwards scroll-state, scroll and selection
 * events to it. Each dispatch does nothing while no navigator is set.
 */
package com.teltenex.flashlight.lifeServices.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * 承载IndicatorNavigator的容器，
 * ViewPagerHelper从ViewPager接收滑动、选中事件，经MagicIndicator传递至IndicatorNavigator
 */
public class MagicIndicator extends FrameLayout {
    /**
     * Null until setNavigator is given one.
     */
    private IPagerNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dispatchScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void dispatchPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public IPagerNavigator getNavigator() {
        return navigator;
    }

    /**
     * Setting the same instance does nothing. Otherwise the old navigator is detached and all
     * child views are removed, even when the new one is null or not a View. Only a View navigator
     * is added, filling the container, and is then told it is attached.
     */
    public void setNavigator(IPagerNavigator navigator) {
        if (this.navigator == navigator) {
            return;
        } else if (this.navigator != null) {
            this.navigator.onDetachFromMagicIndicator();
        }
        this.navigator = navigator;
        removeAllViews();
        if (this.navigator instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) this.navigator, lp);
            this.navigator.onAttachToMagicIndicator();
        }
    }
}
