/*
 * An AppCompatSeekBar that ignores touch: onTouchEvent always returns false without calling the
 * parent, so a finger can neither grab nor drag the thumb.
 */
package com.teltenex.flashlight.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SeekBarForbidSlide extends AppCompatSeekBar {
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
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false without calling super also means the bar never receives the rest of the
        // gesture.
        return false;
    }
}
