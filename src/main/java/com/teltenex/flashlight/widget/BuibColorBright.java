/*
 * Changes the window's screen brightness with steep drags and the view's background colour with
 * shallow drags. A move counts only once it has travelled at least 80 px horizontally or 55 px
 * vertically from lastPoint. Its angle from the down point then picks the axis. Brightness steps
 * update the window's screenBrightness and the alpha of the second child of the first child
 * together. Colour steps animate the background toward an entry of colors. The context must be an
 * Activity, and brightness resets to the step for 179 of 255 on construction and when the view
 * becomes visible, unless MainChangeActivity.restarted is set.
 */
package com.teltenex.flashlight.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.teltenex.flashlight.activity.MainChangeActivity;

public class BuibColorBright extends FrameLayout {

    /**
     * Attributes taken from the window, edited and written back on every brightness change.
     */
    private WindowManager.LayoutParams windowParams;

    /**
     * downPoint fixes the gesture start used for the angle, and lastPoint is the last point that
     * passed the distance threshold.
     */
    private PointF downPoint = new PointF();
    private PointF curPoint = new PointF();
    private PointF lastPoint = new PointF();

    private int colorIndex = 0;

    /**
     * Opaque ARGB colours, indexed by colorIndex and wrapping at both ends.
     */
    private int[] colors = new int[] {
            0xFF2391E8,
            0xFF0000FF,
            0xFF008000,
            0xFF87CEEB,
            0xFF00FFFF,
            0xFF00ff00,
            0xffffff00,
            0xfffafad2,
            0xffffd700,
            0xffffd700,
            0xffffa500,
            0xffff4500,
            0xffff0000,
            0xff9400d3,
    };
    private int colorCount = colors.length;
    /**
     * Holds the last animated colour, which is the start of the next animation once one has run.
     */
    private int bgColor;
    private ValueAnimator colorAnimator;

    //调节屏幕亮度的档次
    private float[] brightnessSteps = new float[] {0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
    private int brightness;
    private int prevColorIndex = 0;
    private int stepIndex = 0;
    private int stepCount = brightnessSteps.length;
    private Context context;

    private View dimView;

    public BuibColorBright(Context context) {
        this(context, null);
    }

    public BuibColorBright(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuibColorBright(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initBrightness(context);
    }

    /**
     * Rounds brightness / 255 to the nearest tenth to pick a step; for example 179 / 255 ≈ 0.70
     * gives step 7.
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

    public void initBrightness(Context context) {
        this.context = context;
        brightness = 179;
        updateStepIndex();

        // Casts the context to Activity; the same attributes object is reused for every later
        // change.
        windowParams = ((Activity) this.context).getWindow().getAttributes();
        windowParams.screenBrightness = brightnessSteps[stepIndex];
        ((Activity) context).getWindow().setAttributes(windowParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects the first child to be a RelativeLayout with at least two children; the second
        // one is dimmed.
        RelativeLayout relativeLayout = (RelativeLayout) getChildAt(0);
        dimView = relativeLayout.getChildAt(1);
        dimView.setAlpha(brightnessSteps[stepIndex]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        curPoint.x = event.getX();
        curPoint.y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Smaller moves return early without updating lastPoint, so they add up until one
            // crosses a threshold.
            if (Math.abs(curPoint.x - lastPoint.x) >= 80f || Math.abs(curPoint.y - lastPoint.y) >= 55.0f) {
                // Both deltas are absolute, so the angle lies between 0 and 90 degrees; above 45
                // the drag counts as vertical.
                double angle =
                        Math.abs(Math.toDegrees(Math.atan2(
                                Math.abs(curPoint.y - downPoint.y),
                                Math.abs(curPoint.x - downPoint.x))));
                if (angle > 45.0f) {
                    // Moving down lowers one step per full 55 px, clamped at 0; for example yDelta
                    // 120 lowers two steps.
                    float yDelta = curPoint.y - lastPoint.y;
                    if (yDelta > 0) {
                        stepIndex -= (int) (yDelta / 55.0f) % stepCount;
                        if (stepIndex < 0) {
                            stepIndex = 0;
                        }
                    } else {
                        // Moving up gives a negative yDelta, so subtracting it raises the step,
                        // clamped at the last index.
                        stepIndex -= (int) (yDelta / 55.0f);
                        if (stepIndex > stepCount - 1) {
                            stepIndex = stepCount - 1;
                        }
                    }
                    windowParams.screenBrightness = brightnessSteps[stepIndex];
                    dimView.setAlpha(brightnessSteps[stepIndex]);
                    ((Activity) context).getWindow().setAttributes(windowParams);
                } else {
                    float xDelta = curPoint.x - lastPoint.x;
                    if (xDelta > 0) {
                        // Moving right advances one colour per full 80 px and wraps; for example
                        // index 13 plus 2 becomes 15 % 14 = 1.
                        colorIndex = colorIndex + (int) (xDelta / 80f) % colorCount;
                        if (colorIndex > colorCount - 1) {
                            colorIndex = colorIndex % colorCount;
                        }
                    } else {
                        // Moving left moves back and wraps once; for example index 0 with xDelta
                        // -90 becomes -1 + 14 = 13.
                        colorIndex = colorIndex + (int) (xDelta / 80f);
                        if (colorIndex < 0) {
                            colorIndex += colorCount;
                        }
                    }
                    // An animation starts only when the colour index really changes.
                    if (colorIndex != prevColorIndex) {
                        if (colorAnimator != null) {
                            // Cancelling stops the running animation, and the new one starts from
                            // bgColor, the colour last reached.
                            colorAnimator.cancel();

                            colorAnimator =
                                    ObjectAnimator.ofInt(this, "backgroundColor", bgColor, colors[colorIndex]);
                            colorAnimator.setDuration(1500);
                            colorAnimator.setEvaluator(new ArgbEvaluator());
                            colorAnimator.setRepeatCount(0);

                            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    bgColor = (int) animation.getAnimatedValue();
                                }
                            });
                            colorAnimator.start();
                        } else {
                            // The first animation starts from the colour at prevColorIndex.
                            colorAnimator = ObjectAnimator.ofInt(this, "backgroundColor",
                                    colors[prevColorIndex], colors[colorIndex]);
                            colorAnimator.setDuration(1500);
                            colorAnimator.setEvaluator(new ArgbEvaluator());
                            colorAnimator.setRepeatCount(0);

                            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    bgColor = (int) animation.getAnimatedValue();
                                }
                            });
                            colorAnimator.start();
                        }

                        // Remembering the index avoids restarting the animation until the next
                        // change.
                        prevColorIndex = colorIndex;
                    }
                }
            } else {
                // 移动距离不足时不记录本次位置
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // lastPoint is also set from this point below, so the first move is measured from the
            // down position.
            downPoint.x = event.getX();
            downPoint.y = event.getY();
        } else {
            // Up, cancel and other actions are consumed without moving lastPoint.
            return true;
        }

        lastPoint.x = curPoint.x;
        lastPoint.y = curPoint.y;

        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Resets to the default step only when the static restarted flag is clear.
        if (!MainChangeActivity.restarted && visibility == VISIBLE) {
            brightness = 179;
            updateStepIndex();
            dimView.setAlpha(brightnessSteps[stepIndex]);
            windowParams.screenBrightness = brightnessSteps[stepIndex];
            ((Activity) context).getWindow().setAttributes(windowParams);
        }
    }
}
