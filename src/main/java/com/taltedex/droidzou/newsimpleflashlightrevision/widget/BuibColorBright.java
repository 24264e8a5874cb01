/*
 * Turns horizontal swipes into steps through seven colours and vertical swipes into steps of
 * window brightness. Colour changes animate the view's background over 1.5 seconds and report the
 * new index, plus one, to a ColorChangeListener. Brightness changes set the Activity window's
 * screenBrightness and the alpha of an overlay child to the same level. The starting level comes
 * from the system brightness setting, which is read again whenever the view becomes visible.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class BuibColorBright extends FrameLayout {


    /**
     * Where the gesture started; used only to judge whether a swipe is mostly horizontal or
     * vertical.
     */
    private PointF downPoint = new PointF();
    private PointF currentPoint = new PointF();
    /**
     * Point the next step is measured from. It moves only after a step fires, so small motions add
     * up until a threshold is crossed.
     */
    private PointF lastPoint = new PointF();
    private int colorIndex = 0;
    private  int[] colors = {0xFFFF0000,0xFFFF6C00,0xFFFFE400,0xFF00D022,0xFF00F0FF,0xFF0232FF,0xFF9600FF};
    private int colorCount = colors.length;
    /**
     * System brightness, 0 to 255, as last read from Settings; 255 when the setting is absent.
     */
    private int brightness;
    private  float[] alphaLevels = {0.0f,0.1f,0.2f,0.3f,0.4f,0.5f,0.6f,0.7f,0.8f,0.9f,1.0f};
    /**
     * Colour the background shows or is animating toward; both setColorIndex and swipes compare
     * against it to skip repeats.
     */
    private int lastColorIndex = 0;
    /**
     * Index into alphaLevels, 0 to 10; its level serves as both window brightness and overlay
     * alpha.
     */
    private int alphaIndex = 0;
    private int alphaCount = alphaLevels.length;
    /**
     * Mirrors each animated frame, so a new animation can start from the colour currently on
     * screen.
     */
    private  int backgroundColor;
    private  View brightnessView;
    private  ValueAnimator colorAnimator;
    /**
     * The window's own attribute object, edited in place and passed back to setAttributes for each
     * change to take effect.
     */
    private  WindowManager.LayoutParams windowParams;
    private  ColorChangeListener colorListener;
    private Context context;
    /**
     *
     * 切换一次颜色对应的触摸x方向滑动距离
     */
    private final float swipeThresholdX;
    /**
     *
     * 调节一级亮度对应的触摸y方向滑动距离
     */
    private final float swipeThresholdY;


    public BuibColorBright(Context context) {
        this(context,null);
    }

    public BuibColorBright(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuibColorBright(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
        // 70 dp and 50 dp converted to pixels for the display density, so a step needs the same
        // physical distance on any screen.
        swipeThresholdX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,70,getResources().getDisplayMetrics());
        swipeThresholdY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,getResources().getDisplayMetrics());
    }

    private void updateAlphaIndex(){
        // Rounds brightness to the nearest tenth: 128 gives 0.502, which falls in [0.45, 0.55) and
        // yields index 5.
        float bf = brightness / 255f;
        if (bf < 0.05f) {
            alphaIndex = 0;
        } else if (bf < 0.15f) {
            alphaIndex = 1;
        } else if (bf < 0.25f) {
            alphaIndex = 2;
        } else if (bf < 0.35f) {
            alphaIndex = 3;
        } else if (bf < 0.45f) {
            alphaIndex = 4;
        } else if (bf < 0.55f) {
            alphaIndex = 5;
        } else if (bf < 0.65f) {
            alphaIndex = 6;
        } else if (bf < 0.75f) {
            alphaIndex = 7;
        } else if (bf < 0.85f) {
            alphaIndex = 8;
        } else if (bf < 0.95f) {
            alphaIndex = 9;
        } else {
            alphaIndex = 10;
        }
    }

    /**
     * A no-op when the index equals lastColorIndex; colorIndex must be 0 to 6. Both lastColorIndex
     * and the colorIndex field used by swipes are updated.
     */
    public void setColorIndex(int colorIndex){
        if (colorIndex==this.lastColorIndex) {
            return;
        }
        this.colorIndex = colorIndex;
        // The first animation starts from the colour at lastColorIndex. Later ones cancel the
        // running animation and start from backgroundColor, the colour it had reached, so there is
        // no jump. ObjectAnimator applies each value through the view's setBackgroundColor, and
        // ArgbEvaluator blends each channel separately.
        if (colorAnimator!=null) {
            colorAnimator.cancel();
            colorAnimator = ObjectAnimator.ofInt(BuibColorBright.this, "backgroundColor", backgroundColor, colors[colorIndex]);
            colorAnimator.setDuration(1500);
            colorAnimator.setEvaluator(new ArgbEvaluator());
            colorAnimator.setRepeatCount(0);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    backgroundColor = (int) animation.getAnimatedValue();
                }
            });
            colorAnimator.start();
            lastColorIndex = colorIndex;
        }else {
            colorAnimator = ObjectAnimator.ofInt(BuibColorBright.this, "backgroundColor", colors[lastColorIndex], colors[colorIndex]);
            colorAnimator.setDuration(1500);
            colorAnimator.setEvaluator(new ArgbEvaluator());
            colorAnimator.setRepeatCount(0);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    backgroundColor = (int) animation.getAnimatedValue();
                }
            });
            colorAnimator.start();
            lastColorIndex = colorIndex;
        }
    }

    /**
     * The context must be an Activity; it is cast to one to get the window attributes that
     * brightness changes edit.
     */
    public void initContext(Context context){
        this.context = context;
        brightness = Settings.System.getInt(this.context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS,255);
        updateAlphaIndex();
        windowParams = ((Activity) this.context).getWindow().getAttributes();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires the first child to be a RelativeLayout whose second child is the brightness
        // overlay.
        brightnessView = ((RelativeLayout)getChildAt(0)).getChildAt(1);
        brightnessView.setAlpha(alphaLevels[alphaIndex]);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Movement below both thresholds since lastPoint is consumed without effect.
            if (Math.abs(currentPoint.x-lastPoint.x)<swipeThresholdX&&Math.abs(currentPoint.y-lastPoint.y)<swipeThresholdY) {
                return true;
            }
            float dax = currentPoint.x-downPoint.x;
            float day = Math.abs(currentPoint.y-downPoint.y);
            // Angle of the whole gesture from the down point; 45 degrees or less counts as
            // horizontal.
            double atan = Math.atan2(day,Math.abs(dax))*180/Math.PI;
            if (atan<=45f) {
                //左滑右滑:切换颜色
                float dx = currentPoint.x-lastPoint.x;
                if (dx>0) {
                    // The step count is dx over the threshold, truncated toward zero. With a
                    // threshold of 140 px, a 300 px move right from index 5 gives 2 steps and 7,
                    // which wraps to 0. A 300 px move left from index 1 gives -2 steps and -1,
                    // which becomes 6.
                    colorIndex = colorIndex + ((int) (dx / swipeThresholdX))%colorCount;
                    if (colorIndex>colorCount-1) {
                        colorIndex %= colorCount;
                    }
                }else {
                    colorIndex = colorIndex + ((int)(dx/swipeThresholdX));
                    if (colorIndex<0) {
                        colorIndex = colorIndex+colorCount;
                    }
                }
                if (colorIndex != lastColorIndex) {
                    //通知色彩变化
                    colorListener.onColorSelected(colorIndex+1);
                    if (colorAnimator!=null) {
                        colorAnimator.cancel();
                        colorAnimator = ObjectAnimator.ofInt(BuibColorBright.this, "backgroundColor", backgroundColor, colors[colorIndex]);
                        colorAnimator.setDuration(1500);
                        colorAnimator.setEvaluator(new ArgbEvaluator());
                        colorAnimator.setRepeatCount(0);
                        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                backgroundColor = (int) animation.getAnimatedValue();
                            }
                        });
                        colorAnimator.start();
                        lastColorIndex = colorIndex;
                    }else {
                        colorAnimator = ObjectAnimator.ofInt(BuibColorBright.this, "backgroundColor", colors[lastColorIndex], colors[colorIndex]);
                        colorAnimator.setDuration(1500);
                        colorAnimator.setEvaluator(new ArgbEvaluator());
                        colorAnimator.setRepeatCount(0);
                        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                backgroundColor = (int) animation.getAnimatedValue();
                            }
                        });
                        colorAnimator.start();
                        lastColorIndex = colorIndex;
                    }
                }

            }else {
                //上下滑动:调节亮度
                float dy = currentPoint.y-lastPoint.y;
                // Dragging down lowers the level and dragging up raises it, clamped to 0..10.
                if (dy>0) {
                    alphaIndex = alphaIndex - ((int) (dy / swipeThresholdY))%alphaCount;
                    if (alphaIndex<0) {
                        alphaIndex = 0;
                    }
                }else {
                    alphaIndex = alphaIndex - ((int)(dy/swipeThresholdY));
                    if (alphaIndex>alphaCount-1) {
                        alphaIndex = alphaCount-1;
                    }
                }
                // The same level, 0.0 to 1.0, drives both the window brightness and the overlay
                // alpha.
                windowParams.screenBrightness = alphaLevels[alphaIndex];
                brightnessView.setAlpha(alphaLevels[alphaIndex]);
                ((Activity)context).getWindow().setAttributes(windowParams);
            }
            lastPoint.x = currentPoint.x;
            lastPoint.y = currentPoint.y;
        }else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            // currentPoint already holds this event's coordinates, so lastPoint starts at the
            // touch-down position.
            lastPoint.x = currentPoint.x;
            lastPoint.y = currentPoint.y;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if(visibility == View.VISIBLE){
            // On becoming visible, the system brightness is re-read and applied to the overlay and
            // the window.
            brightness = Settings.System.getInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS,255);
            updateAlphaIndex();
            brightnessView.setAlpha(alphaLevels[alphaIndex]);
            windowParams.screenBrightness = alphaLevels[alphaIndex];
            ((Activity)context).getWindow().setAttributes(windowParams);
        }else {
            // When hidden, the window returns to the level of the last-read system brightness,
            // dropping swipe adjustments. A stored brightness of 0 leaves the window as it is.
            if (brightness==0) {
                return;
            }
            updateAlphaIndex();
            windowParams.screenBrightness = alphaLevels[alphaIndex];
            ((Activity)context).getWindow().setAttributes(windowParams);
        }
    }

    public void setSyncTopColor(ColorChangeListener syncTopColor) {
        this.colorListener = syncTopColor;
    }

    /**
     * Called with a one-based colour number.
     */
    public interface ColorChangeListener{
        public void onColorSelected(int color);
    }
}
