/*
 * Changes the window's screen brightness with vertical drags, stepping through brightnessSteps the
 * same way for each move. That move must travel 80 px horizontally or 55 px vertically from
 * lastPoint. Shallow moves are recorded but change nothing. After this handling, events go on to
 * RelativeLayout's own touch handling. The exception is an ACTION_UP more than 20 px from the down
 * point, which clears the third child's pressed state and is consumed. The context must be an
 * Activity, and brightness resets to the step for 179 of 255 on construction and on becoming
 * visible unless MainChangeActivity.restarted is set.
 */
package com.teltenex.flashlight.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.teltenex.flashlight.activity.MainChangeActivity;

public class LanternDanceView extends RelativeLayout {

    private Context context;

    private PointF downPoint = new PointF();
    private PointF curPoint = new PointF();
    private PointF lastPoint = new PointF();

    //调节屏幕亮度的档次
    private float[] brightnessSteps = new float[] {0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
    private int stepCount = brightnessSteps.length;
    /**
     * 亮度档次位于brightnessSteps数组中的索引
     */
    private int stepIndex = 0;

    /**
     * Window attributes read once and written back after each brightness change.
     */
    private WindowManager.LayoutParams windowParams;

    //用于计算亮度档次的亮度值（0-255）
    private int brightness;

    public LanternDanceView(Context context) {
        this(context, null);
    }

    public LanternDanceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanternDanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // 179 of 255 maps to step 7, a screenBrightness of 0.7.
        brightness = 179;
        updateStepIndex();
        // 设置为对应的屏幕亮度档次
        windowParams = ((Activity) this.context).getWindow().getAttributes();
        windowParams.screenBrightness = brightnessSteps[stepIndex];
        ((Activity) context).getWindow().setAttributes(windowParams);
    }

    /**
     * Rounds brightness / 255 to the nearest tenth; for example 179 gives about 0.70 and step 7.
     */
    private void updateStepIndex() {
        float brightnessFraction = brightness * 1f / 255;
        if (brightnessFraction < 0.05f) {
            stepIndex = 0;
        } else if (brightnessFraction < 0.15f) {
            stepIndex = 1;
        } else if (brightnessFraction < 0.25f) {
            stepIndex = 2;
        } else if (brightnessFraction < 0.35f) {
            stepIndex = 3;
        } else if (brightnessFraction < 0.45f) {
            stepIndex = 4;
        } else if (brightnessFraction < 0.55f) {
            stepIndex = 5;
        } else if (brightnessFraction < 0.65f) {
            stepIndex = 6;
        } else if (brightnessFraction < 0.75f) {
            stepIndex = 7;
        } else if (brightnessFraction < 0.85f) {
            stepIndex = 8;
        } else if (brightnessFraction < 0.95f) {
            stepIndex = 9;
        } else {
            stepIndex = 10;
        }
    }

    /**
     * Euclidean distance truncated to int, with the edge counted as inside; for example offsets 15
     * and 16 give sqrt(481) ≈ 21.9, so 21, which is outside radius 20.
     */
    private boolean isWithinRadius(int currentX, int currentY, int centerX, int centerY, int radius) {
        int deltaX = Math.abs(currentX - centerX);
        int deltaY = Math.abs(currentY - centerY);
        int distance = (int) Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
        return distance <= radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        curPoint.x = event.getX();
        curPoint.y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves under both thresholds leave lastPoint unchanged, so small moves add up against
            // the older point.
            if (Math.abs(curPoint.x - lastPoint.x) >= 80f || Math.abs(curPoint.y - lastPoint.y) >= 55.0f) {
                double angle =
                        Math.abs(Math.toDegrees(Math.atan2(
                                Math.abs(curPoint.y - downPoint.y),
                                Math.abs(curPoint.x - downPoint.x))));
                // The angle comes from the down point, with 0 to 90 degrees from absolute deltas;
                // only steep drags change brightness.
                if (angle > 45.0f) {
                    float yDelta = curPoint.y - lastPoint.y;
                    if (yDelta > 0) {
                        // Moving down lowers one step per full 55 px, clamped at 0; for example
                        // 120 px lowers two steps.
                        stepIndex -= (int) (yDelta / 55.0f) % stepCount;
                        if (stepIndex < 0) {
                            stepIndex = 0;
                        }
                    } else {
                        // Moving up gives a negative yDelta, which raises the step, clamped at the
                        // last index.
                        stepIndex -= (int) (yDelta / 55.0f);
                        if (stepIndex > stepCount - 1) {
                            stepIndex = stepCount - 1;
                        }
                    }
                    // 设置为当前屏幕亮度档次
                    windowParams.screenBrightness = brightnessSteps[stepIndex];
                    ((Activity) context).getWindow().setAttributes(windowParams);
                }
            } else {
                // 移动距离不足时不记录本次位置
                return super.onTouchEvent(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = event.getX();
            downPoint.y = event.getY();
        } else {
            // Covers up, cancel and other actions; a release near the down point goes to the
            // parent's handling.
            if (event.getAction() == MotionEvent.ACTION_UP && !isWithinRadius(Math.round(curPoint.x), Math.round(curPoint.y),
                    Math.round(downPoint.x), Math.round(downPoint.y), 20)) {
                // 抬起点离按下点太远时，取消第三个子 View 的按下状态
                getChildAt(2).setPressed(false);
                // Returning here skips the parent's handling for this release.
                return true;
            }
            return super.onTouchEvent(event);
        }

        // Only down events and moves that pass the threshold advance lastPoint.
        lastPoint.x = curPoint.x;
        lastPoint.y = curPoint.y;

        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // The reset applies only when the static restarted flag is clear.
        if (!MainChangeActivity.restarted && visibility == VISIBLE) {
            brightness = 179;
            updateStepIndex();
            windowParams.screenBrightness = brightnessSteps[stepIndex];
            ((Activity) context).getWindow().setAttributes(windowParams);
        }
    }
}
