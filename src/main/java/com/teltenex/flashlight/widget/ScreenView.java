/*
 * Turns vertical swipes on this layout into brightness changes for the window of the hosting
 * Activity; the constructor casts the Context to Activity. While screenOpen is false, every touch
 * is swallowed and nothing happens. Touch-down records the start point. A move is handled only
 * once the finger has travelled beyond a slop distance from the last handled point. If the line
 * from the start point is steeper than 45 degrees, levelIndex moves by whole slop units, is
 * clamped to the 11 levels, and the chosen level is written to the window's screenBrightness.
 * Becoming visible puts the index back at full brightness.
 */
package com.teltenex.flashlight.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class ScreenView extends FrameLayout {
    private Context context;
    private PointF startPoint = new PointF();
    private PointF currentPoint = new PointF();
    private PointF lastPoint = new PointF();

    /**
     * These are the window brightness values from 0 to 1 that levelIndex selects.
     */
    private float[] brightnessLevels = {0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f};
    private int levelCount = brightnessLevels.length;

    private int levelIndex = 0;

    private WindowManager.LayoutParams windowParams;

    /**
     * Horizontal and vertical move thresholds of 70dp and 50dp, converted to pixels once at
     * construction.
     */
    private final float horizontalSlop;
    private final float verticalSlop;
    boolean screenOpen = false;

    public ScreenView(Context context) {
        this(context, null);
    }

    public ScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        Window window = ((Activity) context).getWindow();
        windowParams = window.getAttributes();
        this.horizontalSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        this.verticalSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
    }

    /*
    两点距离是否在给定半径内
     */
    private boolean isWithinRadius(int startX, int startY, int endX, int endY, int px) {
        int distanceX = Math.abs(startX - endX);
        int distanceY = Math.abs(startY - endY);
        // The Euclidean distance is truncated to an int before comparing, e.g. (0,0) to (12,16)
        // gives 20 and counts as within 20.
        return (int) Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2)) <= px;
    }

    public void resetBrightnessLevel() {
        // Only the index is moved to full brightness; the window changes at the next handled
        // swipe.
        levelIndex = brightnessLevels.length - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!screenOpen) {
            return true;
        }

        currentPoint.x = event.getX();
        currentPoint.y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // A move shorter than the slop in both directions returns early, so lastPoint
                // keeps its old value and small moves add up until one passes the threshold.
                if (!(Math.abs(currentPoint.x - lastPoint.x) > horizontalSlop) && !(Math.abs(currentPoint.y - lastPoint.y) >= verticalSlop)) {
                    return super.onTouchEvent(event);
                }
                float x = Math.abs(currentPoint.x - startPoint.x);
                float y = Math.abs(currentPoint.y - startPoint.y);
                // The angle is taken from the gesture's start point, not the last handled point,
                // so the overall direction decides whether brightness changes.
                double angle = Math.abs(Math.atan2(y, x) * 180 / Math.PI);
                if (angle > 45) {
                    //上下滑动调节亮度
                    float distance = currentPoint.y - lastPoint.y;
                    // Moving down dims and moving up brightens, one level per vertical slop, e.g.
                    // at density 3 (150 px slop) a 160 px drop takes index 10 to 9, which is
                    // brightness 0.9.
                    if (distance > 0) {
                        // The downward unit count is reduced modulo the level count before
                        // subtracting, and any result below zero is pinned at 0.
                        float value = levelIndex - (int) (distance / verticalSlop) % levelCount;
                        if (value < 0) {
                            levelIndex = 0;
                        } else {
                            levelIndex = (int) value;
                        }
                    } else {
                        // Here distance is negative, so subtracting raises the index, e.g. -320 px
                        // gives -2 units and index + 2, capped at the top level.
                        float value = levelIndex - (int) (distance / verticalSlop);
                        if (value > levelCount - 1) {
                            levelIndex = levelCount - 1;
                        } else {
                            levelIndex = (int) value;
                        }
                    }
                    windowParams.screenBrightness = brightnessLevels[levelIndex];
                    ((Activity) context).getWindow().setAttributes(windowParams);
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Touch-down also falls through to update lastPoint, so the first move is measured
                // from the touch-down point.
                startPoint.x = event.getX();
                startPoint.y = event.getY();
            } else {
                // 抬起或取消时，移动超出半径则消费事件
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && !isWithinRadius(Math.round(currentPoint.x), Math.round(currentPoint.y)
                        , Math.round(startPoint.x), Math.round(startPoint.y), 20)) {
                    // A lift or cancel more than 20 px from the start is consumed here rather than
                    // passed to the FrameLayout.
                    return true;
                }
                return super.onTouchEvent(event);
            }
            lastPoint.x = currentPoint.x;
            lastPoint.y = currentPoint.y;

        return super.onTouchEvent(event);

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (visibility == VISIBLE) {
            // Each time the view becomes visible, the level index returns to full brightness.
            levelIndex = brightnessLevels.length - 1;
        }
    }

    public void setScreenOpenState(boolean screenOpen) {
        // Until this is set true, onTouchEvent swallows every event without acting on it.
        this.screenOpen = screenOpen;
    }
}
