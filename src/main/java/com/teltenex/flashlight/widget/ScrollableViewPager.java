/*
 * A ViewPager whose swipe paging starts disabled. While disabled it never intercepts touches, and
 * onTouchEvent still returns true without paging, so touches that reach it are consumed.
 * setScroll(true) restores normal paging.
 */
package com.teltenex.flashlight.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollableViewPager extends ViewPager {

    private boolean scrollEnabled = false;

    public ScrollableViewPager(Context context) {
        this(context,null);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The return value is true whenever scrolling is disabled, so the pager consumes the touch
        // but does not act on it.
        return !scrollEnabled || super.onTouchEvent(ev);
    }

    public void setScroll(boolean enabled) {
        scrollEnabled = enabled;
    }
}
