/*
 * A GridLayoutManager whose vertical scrolling can be switched off at runtime: while
 * setScrollEnabled(false) is in effect, canScrollVertically reports false, and it starts out
 * enabled.
 */
package com.teltenex.flashlight.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class MyGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Only vertical scrolling is gated; horizontal scrolling keeps the parent behaviour.
        return scrollEnabled && super.canScrollVertically();
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }
}
