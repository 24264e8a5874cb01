/*
 * Lets vertical swipes over this FrameLayout step the host Activity window's brightness through
 * eleven levels, from 0 to 1 in tenths. The constructor casts the context to Activity and keeps
 * that window's LayoutParams, which onTouchEvent edits and writes back with setAttributes.
 * ACTION_DOWN records the start point, and each ACTION_MOVE that travels far enough from lastPoint
 * may change levelIndex. ACTION_UP or ACTION_CANCEL is consumed when the finger ended more than 20
 * px from where it went down.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class ScreenView extends FrameLayout {

    // 当前手指的坐标
    private PointF currentPoint = new PointF();
    // 按下去手指的坐标
    private PointF touchDownPoint = new PointF();
    private WindowManager.LayoutParams windowParams;
    private Context context;
    private PointF lastPoint = new PointF();//上一个不动点
    /**
     * 70 dp and 50 dp converted to pixels for the current display density.
     */
    private final float horizontalThreshold;  //灵敏度有效阈值
    private final float verticalThreshold;    //灵敏度有效阈值
    private float[] brightnessLevels = new float[]{0f,0.1f,0.2f,0.3f,0.4f,0.5f,0.6f,0.7f,0.8f,0.9f,1f};
    private int levelCount = brightnessLevels.length;
    /**
     * Index into brightnessLevels, kept between 0 and levelCount - 1 by the clamps in
     * onTouchEvent.
     */
    private int levelIndex = 0;

    public ScreenView(Context context) {
        this(context, null);
    }

    public ScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        windowParams =((Activity) this.context).getWindow().getAttributes();
        horizontalThreshold = (float) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                getResources().getDisplayMetrics());
        verticalThreshold = (float) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if(visibility == View.VISIBLE){
            // Becoming visible resets the index to the brightest level, index 10, but does not
            // write the window brightness; the next accepted swipe steps from 1.0.
            levelIndex  = brightnessLevels.length - 1; //亮度档位设为最大
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        currentPoint.x = event.getX();
        currentPoint.y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A MOVE counts only after the finger has moved more than 70 dp horizontally or at
            // least 50 dp vertically from lastPoint; smaller moves change nothing.
            if ( Math.abs(currentPoint.x - lastPoint.x) > horizontalThreshold
                    || Math.abs(currentPoint.y - lastPoint.y) >= verticalThreshold) {
                float offsetX = currentPoint.x - touchDownPoint.x;
                float offsetY = currentPoint.y - touchDownPoint.y;
                // The angle uses the whole offset from the touch-down point, and above 45° the
                // swipe counts as vertical; an offset of (30, 60) gives about 63°.
                double angle = Math.atan2(Math.abs(offsetY),Math.abs(offsetX)) * 180 / Math.PI;
                if(angle > 45){  //竖直方向滑动
                    if(currentPoint.y - lastPoint.y > 0) {  //下滑
                        // Moving down lowers the level by the number of whole 50 dp steps since
                        // lastPoint; at density 2 (100 px per step) a 250 px move lowers it by 2,
                        // never below 0.
                        levelIndex -= ((int)((currentPoint.y - lastPoint.y)/verticalThreshold))%levelCount;
                        if(levelIndex < 0){
                            levelIndex = 0;
                        }
                    } else {
                        // Moving up gives a negative quotient, so subtracting it raises the level,
                        // capped at the top index.
                        levelIndex -=(int)((currentPoint.y - lastPoint.y)/verticalThreshold);
                        if(levelIndex > (levelCount -1)){
                            levelIndex = levelCount -1;
                        }
                    }
                    windowParams.screenBrightness = brightnessLevels[levelIndex];
                    ((Activity) context).getWindow().setAttributes(windowParams);
                }
                // lastPoint advances after every accepted move, including mostly horizontal ones
                // that left the brightness alone.
                lastPoint.x = currentPoint.x;
                lastPoint.y = currentPoint.y;
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPoint.x = event.getX();
            touchDownPoint.y = event.getY();
            lastPoint.x = currentPoint.x;
            lastPoint.y = currentPoint.y;
        } else if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Within the 20 px radius the event goes on to the superclass; farther away it is
            // consumed here.
            if (isWithinRadius(Math.round(currentPoint.x), Math.round(currentPoint.y),
                    Math.round(touchDownPoint.x), Math.round(touchDownPoint.y), 20)) {

            } else {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断两点距离
     */
    private boolean isWithinRadius(int x1, int y1, int x2, int y2, int radius) {
        int disX = Math.abs(x1 - x2);
        int disY = Math.abs(y1 - y2);
        // Distance is truncated to an int before the comparison: offsets 12 and 16 give 20
        // (within), and 15 and 15 give 21.2, truncated to 21 (outside).
        return ((int) Math.sqrt(Math.pow(disX, 2) + Math.pow(disY, 2))) <= radius;
    }

}
