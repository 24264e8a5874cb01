/*
 * Adjusts the hosting Activity window's screen brightness in eleven steps from vertical drags
 * across this layout, and drops mostly horizontal drags. As in BuibColorBright, the press point
 * decides the direction and the last handled point counts the steps. A release more than 20 px
 * from the press clears the pressed state of the third child and is consumed here; other events
 * pass to the RelativeLayout's own handling. Brightness is set to level 7 at construction, and
 * again on becoming visible unless MainChangeActivity.isRestarted is set.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.taltedex.droidzou.newflashlightrevision.activity.MainChangeActivity;

/*
 * 竖直滑动调整屏幕亮度的布局
 */
public class LanternDanceView extends RelativeLayout {

    private Context context;
    private PointF downPoint = new PointF();
    private PointF currentPoint = new PointF();
    private PointF lastPoint = new PointF();
    private int brightness;
    /**
     * Eleven window brightness values from 0 to 1; levelIndex selects one and is clamped to 0..10.
     */
    private float[] brightnessLevels = new float[]{0.0F, 0.1F, 0.2F, 0.3F, 0.4F, 0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F};//亮度调整的级别
    private int levelCount = brightnessLevels.length;
    private int levelIndex = 0; //当前的亮度索引
    /**
     * Window attributes fetched once from the Activity in the constructor and reused for every
     * change.
     */
    private WindowManager.LayoutParams layoutParams;

    public LanternDanceView(Context context) {

        this(context, null);
    }

    public LanternDanceView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public LanternDanceView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        // The context must be an Activity, because its window is read and written here during
        // construction.
        this.context = context;
        brightness = 179;//默认亮度值
        updateLevelIndex();

        layoutParams = ((Activity) this.context).getWindow().getAttributes();
        layoutParams.screenBrightness = brightnessLevels[levelIndex];
        ((Activity) this.context).getWindow().setAttributes(layoutParams);

    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        //如果不是活动重新启动的，才进行初始化
        if (!MainChangeActivity.isRestarted && visibility == View.VISIBLE) {
            // A reset to the default 179 (level 7) happens only when the view becomes visible
            // outside an activity restart; otherwise the level chosen by earlier drags stays.
            brightness = 179;//默认亮度值
            updateLevelIndex();

            layoutParams.screenBrightness = brightnessLevels[levelIndex];
            ((Activity) context).getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //手指滑动的阀值，相对于上次触碰点
            int thresholdY = 55;
            int thresholdX = 80;
            // Nothing happens until the finger has moved 80 px horizontally or 55 px vertically
            // from the last handled point; a move admitted by the horizontal threshold is then
            // dropped if its angle marks it as horizontal, but lastPoint still advances.
            if (Math.abs(currentPoint.x - lastPoint.x) >= thresholdX || Math.abs(currentPoint.y - lastPoint.y) >= thresholdY) {
                float dX = currentPoint.x - downPoint.x;
                //直接通过触碰点和按下点的夹角来判断 手指的滑动方向
                if (Math.abs(Math.atan2(Math.abs(currentPoint.y - downPoint.y), Math.abs(dX)) * 180 / Math.PI) > 45) {
                    //竖直方向 改变亮度
                    dX = currentPoint.y - lastPoint.y;
                    // Each 55 px since the last handled point moves one level, down lowering and
                    // up raising, clamped at the ends; e.g. 60 px down from level 7 gives level 6.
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

                    //调整屏幕亮度
                    layoutParams.screenBrightness = brightnessLevels[levelIndex];
                    ((Activity) context).getWindow().setAttributes(layoutParams);
                }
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
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Compares the rounded release and press positions; a drag longer than 20 px clears
            // child 2's pressed state and returns without calling super, while a shorter one goes
            // to the superclass like any other release.
            if (!isWithinDistance(Math.round(currentPoint.x), Math.round(currentPoint.y), Math.round(downPoint.x), Math.round(downPoint.y), 20)) {
                getChildAt(2).setPressed(false);
                return true;
            }
        }
        // All other events go to the superclass; as usual in Android, the later moves of a gesture
        // arrive here only if its ACTION_DOWN was consumed.
        return super.onTouchEvent(event);
    }

    /**
     * 通过坐标判断是否在一定的范围内
     *
     * @param x              当前x坐标
     * @param y              当前y坐标
     * @param areaX          中心点x坐标
     * @param areaY          中心点y坐标
     * @param distanceLength 在区域内的距离
     * @return 是否在该距离之内
     */
    private boolean isWithinDistance(int x, int y, int areaX, int areaY, int distanceLength) {
        // 如果当前坐标位于圆形区域之内
        int a = Math.abs(x - areaX);
        int b = Math.abs(y - areaY);
        // The Euclidean distance is truncated to an integer and the limit is inclusive: offsets 12
        // and 16 give 20, which is within 20, while 15 and 15 give about 21.2, truncated to 21,
        // which is not.
        if ((int) (Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2))) <= distanceLength) {
            return true;
        }
        return false;
    }

    /**
     * 通过亮度数值更新亮度数值对应的等级
     */
    private void updateLevelIndex() {
        // Same mapping as in BuibColorBright: 179 / 255 is about 0.70, which gives level 7.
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
