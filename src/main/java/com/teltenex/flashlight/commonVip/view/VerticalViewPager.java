/*
 * Lets a ViewPager be driven by vertical drags by mapping each touch point's vertical position
 * onto the horizontal axis before ViewPager's own handling. In onCreate-time construction it also
 * removes over-scroll effects and installs a slower page scroller. swapXY changes the event in
 * place, so onInterceptTouchEvent applies it a second time, which restores the coordinates before
 * the event continues.
 */
package com.teltenex.flashlight.commonVip.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import pay.ScrollerWithDuration;

public class VerticalViewPager extends ViewPager {

        public VerticalViewPager(@NonNull Context context) {
            this(context, null);
        }

        public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            // Removes the edge glow shown when dragging past the first or last page.
            setOverScrollMode(OVER_SCROLL_NEVER);
            try {
                // Replaces the pager's private scroller by reflection through field "mScroller" to get a
                // 400 ms decelerating page animation; if the lookup fails, the default scroller is
                // kept.
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                ScrollerWithDuration scroller = new ScrollerWithDuration(getContext(), new DecelerateInterpolator());
                scroller.setDuration(400);
                field.set(this, scroller);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Scales by proportion rather than swapping raw values. In a 400 × 800 view, (100, 400)
         * becomes (200, 200), and applying it again gives back (100, 400).
         */
        private MotionEvent swapXY(MotionEvent ev) {
            int width = getWidth();
            int height = getHeight();

            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;

            ev.setLocation(newX, newY);
            return ev;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
            // Undoes the swap so the caller still sees the original coordinates.
            swapXY(ev);
            return intercepted;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(swapXY(ev));
        }

}
