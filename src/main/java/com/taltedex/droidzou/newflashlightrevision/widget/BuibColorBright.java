/*
 * Turns drags on a full-screen layout into two controls: mostly horizontal drags step through a
 * fixed palette and animate this view's background to the chosen colour, while mostly vertical
 * drags step the window's screen brightness through eleven levels and give a child overlay the
 * same value as its alpha. onTouchEvent uses the press point to decide the direction and the last
 * handled point to count the steps. Brightness is set to level 7 at construction, and again
 * whenever the view becomes visible outside an activity restart. The context must be an Activity,
 * because its window attributes are read and written.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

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

import com.taltedex.droidzou.newflashlightrevision.activity.MainChangeActivity;

public class BuibColorBright extends FrameLayout {

    //手指按下和移动的坐标
    private PointF downPoint = new PointF();
    private PointF currentPoint = new PointF();
    private PointF lastPoint = new PointF();
    //颜色相关数据
    private int colorIndex = 0; // 当前的颜色索引
    /**
     * Latest value reported by the running colour animation; the next animation starts from it so
     * a new drag continues from the colour on screen.
     */
    private int backgroundColor; // 当前改变背景的颜色值

    /**
     * Palette indexed by colorIndex; its length becomes colorCount, the modulus used for wrapping.
     */
    private int[] colors = {0xff2391E8, 0xff0000ff, 0xff008000, 0xff87CEEB, 0xff00ffff, 0xff00ff00,
            0xffffff00, 0xfffafad2, 0xffffd700, 0xffffd700, 0xffffa500, 0xffff4500, 0xffff0000, 0xff9400d3};
    private int colorCount = colors.length;
    private View brightnessView;
    private ValueAnimator colorAnimator;
    //亮度相关数据
    private float[] brightnessLevels = new float[]{0.0F, 0.1F, 0.2F, 0.3F, 0.4F, 0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F};//亮度调整的级别
    /**
     * Index into brightnessLevels, clamped to 0..levelCount-1; the value it selects is both the
     * window screenBrightness (0 to 1) and the overlay alpha.
     */
    private int levelIndex = 0; //当前的亮度索引
    private int levelCount = brightnessLevels.length;

    /**
     * Window attributes of the hosting Activity, fetched once in init and reused for every
     * brightness change.
     */
    private WindowManager.LayoutParams layoutParams;

    private Context context;
    private int brightness;
    /**
     * Index of the colour last animated to; a new animation starts only when colorIndex differs
     * from it.
     */
    private int lastColorIndex = 0;//上次改变的颜色索引

    public BuibColorBright(Context context) {
        this(context, null);
    }

    public BuibColorBright(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuibColorBright(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires the inflated layout to have a RelativeLayout as its first child, whose second
        // child is the overlay; from here on its alpha tracks the brightness level.
        brightnessView = ((RelativeLayout) getChildAt(0)).getChildAt(1);
        brightnessView.setAlpha(brightnessLevels[levelIndex]);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The position is recorded for every event, so on ACTION_DOWN it equals the press point
        // and seeds lastPoint below.
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //手指滑动的阀值，相对于上次触碰点
            int thresholdY = 55;
            int thresholdX = 80;
            // Steps are taken only after the finger has moved at least 80 px horizontally or 55 px
            // vertically from the last handled point; smaller moves leave lastPoint in place, so
            // movement accumulates until a threshold is crossed.
            if (Math.abs(currentPoint.x - lastPoint.x) >= thresholdX || Math.abs(currentPoint.y - lastPoint.y) >= thresholdY) {
                // An angle of 45 degrees or less from horizontal, the exact diagonal included,
                // means a colour change; e.g. 100 px right and 60 px down from the press is about
                // 31 degrees, so the colour changes.
                float dX = currentPoint.x - downPoint.x;
                //直接通过触碰点和按下点的夹角来判断 手指的滑动方向

                if (Math.abs(Math.atan2(Math.abs(currentPoint.y - downPoint.y), Math.abs(dX)) * 180 / Math.PI) <= 45) {
                    //水平方向 改变颜色
                    dX = currentPoint.x - lastPoint.x;
                    // Steps are the distance since the last handled point divided by 80 and
                    // truncated: a 170 px move right advances two colours, and an index past the
                    // end wraps, e.g. 13 + 2 = 15 becomes 1 with 14 colours.
                    if (dX > 0) {
                        //向右滑动
                        colorIndex += (int) (dX / thresholdX) % colorCount;

                        if (colorIndex > colorCount - 1) {
                            colorIndex = colorIndex % colorCount;
                        }
                    } else {
                        //向左滑动
                        colorIndex += (int) (dX / thresholdX);
                        // Leftward distances truncate toward zero, so -170 px gives -2; a result
                        // below zero wraps by adding the palette size once, e.g. 1 - 2 = -1
                        // becomes 13.
                        if (colorIndex < 0) {
                            colorIndex += colorCount;
                        }
                    }

                    //只有当颜色的索引发生变化的时候才会执行修改颜色的操作。
                    if (colorIndex != lastColorIndex) {
                        // On the first colour change no animator exists yet, and the animation
                        // starts from colors[lastColorIndex]; later changes cancel the running
                        // animation and start from backgroundColor, the last animated value, so
                        // the colour does not jump.
                        if (colorAnimator != null) {
                            colorAnimator.cancel();

                            // The "backgroundColor" property makes ObjectAnimator call
                            // View.setBackgroundColor on each frame, and ArgbEvaluator blends each
                            // channel separately over 1.5 seconds.
                            colorAnimator = ObjectAnimator.ofInt(this, "backgroundColor", backgroundColor, colors[colorIndex]);
                            colorAnimator.setDuration(1500);
                            colorAnimator.setEvaluator(new ArgbEvaluator());
                            colorAnimator.setRepeatCount(0);
                            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {

                                    // Records each frame's colour so a later drag can start its
                                    // animation from it.
                                    backgroundColor = (Integer) animation.getAnimatedValue();
                                }
                            });
                            colorAnimator.start();
                            lastColorIndex = colorIndex;
                        } else {
                            colorAnimator = ObjectAnimator.ofInt(this, "backgroundColor", colors[lastColorIndex], colors[colorIndex]);
                            colorAnimator.setDuration(1500);
                            colorAnimator.setEvaluator(new ArgbEvaluator());
                            colorAnimator.setRepeatCount(0);
                            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {

                                    backgroundColor = (Integer) animation.getAnimatedValue();
                                }
                            });
                            colorAnimator.start();
                            lastColorIndex = colorIndex;
                        }
                    }

                } else {
                    dX = currentPoint.y - lastPoint.y;
                    // Dragging down lowers the level and dragging up raises it, one level per 55
                    // px since the last handled point, clamped to 0..10; e.g. 120 px up from level
                    // 7 gives level 9, brightness 0.9.
                    if (dX > 0) {
                        //向下滑动
                        levelIndex -= (int) (dX / thresholdY) % levelCount;
                        if (levelIndex < 0) {
                            levelIndex = 0;
                        }
                    } else {
                        //向上滑动
                        levelIndex -= (int) (dX / thresholdY);
                        if (levelIndex > levelCount - 1) {
                            levelIndex = levelCount - 1;
                        }
                    }

                    //调整界面和屏幕亮度
                    layoutParams.screenBrightness = brightnessLevels[levelIndex];
                    brightnessView.setAlpha(brightnessLevels[levelIndex]);
                    ((Activity) context).getWindow().setAttributes(layoutParams);

                }

                // lastPoint moves only after a step is handled, so the next step is measured from
                // here.
                lastPoint.x = currentPoint.x;
                lastPoint.y = currentPoint.y;
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            // lastPoint starts at the press point, since currentPoint was just set from this
            // event.
            lastPoint.x = currentPoint.x;
            lastPoint.y = currentPoint.y;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        //如果不是活动重新启动的，才进行初始化
        if (!MainChangeActivity.isRestarted && visibility == View.VISIBLE){
            // When the view becomes visible while MainChangeActivity.isRestarted is false,
            // brightness resets to the default 179 (level 7), and that level is applied to both
            // the overlay and the window; otherwise the current level is kept.
            brightness = 179;//默认亮度值
            updateLevelIndex();
            brightnessView.setAlpha(brightnessLevels[levelIndex]);
            layoutParams.screenBrightness = brightnessLevels[levelIndex];
            ((Activity) context).getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Needs an Activity context: it stores the context, picks the default level and writes it into
     * the window attributes.
     */
    public void init(Context context) {
        this.context = context;
        brightness = 179;//默认亮度值
        updateLevelIndex();

        layoutParams = ((Activity) this.context).getWindow().getAttributes();
        layoutParams.screenBrightness = brightnessLevels[levelIndex];
        ((Activity) this.context).getWindow().setAttributes(layoutParams);

    }

    /**
     * 通过亮度数值更新亮度数值对应的等级
     */
    private void updateLevelIndex() {
        // brightness is on a 0..255 scale and is rounded to the nearest tenth, with boundaries
        // halfway between levels: 179 / 255 is about 0.70, below 0.75, so the level is 7.
        float brightnessProgress = ((float) brightness) / 255;

        if (brightnessProgress < 0.05f) levelIndex = 0;
        else if (brightnessProgress < 0.15f) levelIndex = 1;
        else if (brightnessProgress < 0.25f) levelIndex = 2;
        else if (brightnessProgress < 0.35f) levelIndex = 3;
        else if (brightnessProgress < 0.45f) levelIndex = 4;
        else if (brightnessProgress < 0.55f) levelIndex = 5;
        else if (brightnessProgress < 0.65f) levelIndex = 6;
        else if (brightnessProgress < 0.75f) levelIndex = 7;
        else if (brightnessProgress < 0.85f) levelIndex = 8;
        else if (brightnessProgress < 0.95f) levelIndex = 9;
        else levelIndex = 10;
    }
}
