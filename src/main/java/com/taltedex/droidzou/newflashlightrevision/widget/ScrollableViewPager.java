/*
 * A ViewPager whose paging can be switched off; it starts switched off until setScroll(true) is
 * called.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollableViewPager extends ViewPager {

    private boolean scrollEnabled=false;

    public ScrollableViewPager(Context context) {
        this(context, null);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled it never intercepts, so touches reach the pages' children, and
        // onTouchEvent reports touches as handled without passing them to ViewPager, so no swipe
        // changes the page.
        return !scrollEnabled ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !scrollEnabled ? true : super.onTouchEvent(event);
    }
}
