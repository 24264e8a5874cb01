/*
 * A SeekBar that ignores direct touch: onTouchEvent returns false without calling the superclass,
 * so the thumb cannot be dragged and progress changes only through code.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class SeekBarForbidSlide extends SeekBar {

    public SeekBarForbidSlide(Context context) {
        super(context);
    }

    public SeekBarForbidSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarForbidSlide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
