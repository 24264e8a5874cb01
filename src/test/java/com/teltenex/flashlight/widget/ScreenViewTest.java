package com.teltenex.flashlight.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screen light: vertical swipes step the window brightness through 11 levels while the mode is on. */
@RunWith(RobolectricTestRunner.class)
public class ScreenViewTest {

    private Activity activity;
    private ScreenView view;
    private float step;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ScreenView(activity);
        activity.setContentView(view);
        step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
    }

    private void touch(int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    private float brightness() {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void swipingDownDimsByOneLevelPerStepAndSwipingUpCapsAtFull() {
        view.screenOpen = true;
        view.resetBrightnessLevel();

        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 2.5f * step);
        assertEquals(0.8f, brightness(), 0.0001f);

        touch(MotionEvent.ACTION_MOVE, 2.5f * step + 20 * step);
        assertEquals(0f, brightness(), 0.0001f);

        touch(MotionEvent.ACTION_MOVE, -2.5f * step);
        assertEquals(1f, brightness(), 0.0001f);
    }

    @Test
    public void touchesAreIgnoredWhileTheScreenModeIsOff() {
        float before = brightness();
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 5 * step);
        assertEquals(before, brightness(), 0);
    }
}
