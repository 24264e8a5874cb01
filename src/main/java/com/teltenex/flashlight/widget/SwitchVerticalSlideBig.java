/*
 * A vertical on/off slider on RelativeLayout whose first child is the track and second the knob;
 * the knob rests at translationY 0 when off and at knobHeight - trackHeight when on. onMeasure
 * caches the children and the sizes the touch logic needs, so state requests that arrive earlier
 * are queued for applyPendingState. onTouchEvent treats a short gesture anywhere as a toggle, and
 * a drag from the knob's resting band as a slide that switches on release past a fifth of the
 * track height. Visual changes go through the background resource of child 0, no sound is played,
 * and only user gestures call the SlideListener.
 */
package com.teltenex.flashlight.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.teltenex.flashlight.R;

/**
 * 开关拖动
 */
public class SwitchVerticalSlideBig extends RelativeLayout {
    /**
     * Measured height of the track child; e.g. 600 with a 120 px knob puts the on offset at -480.
     */
    private float trackHeight;
    /**
     * Hit-test width taken from the knob, so isInTrack bands match the knob's width.
     */
    private float trackWidth;
    /**
     * Becomes true after more than MOVE_THRESHOLD (15 px) of travel; ACTION_UP then treats the
     * gesture as a drag instead of a tap.
     */
    private boolean hasMoved;
    // 滑动距离触发值
    private static final int MOVE_THRESHOLD = 15;
    // 滑动时长触发值
    private static final int TIME_THRESHOLD_MS = 300;

    /**
     * True while the knob sits at the bottom; it picks the band and drag direction that are
     * checked.
     */
    private boolean isOff = true;
    /**
     * Invoked without a null check on taps and committed drags, so it must be set first.
     */
    private SlideListener slideListener;
    private float knobHeight;

    private View topView;
    private View knobView;

    public SwitchVerticalSlideBig(Context context) {
        this(context, null);
        this.context = context;
    }

    public SwitchVerticalSlideBig(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public SwitchVerticalSlideBig(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Checks whether a point lies on the knob's resting spot: the bottom band when isOff is true,
     * the top band otherwise. Example: track 600 and knob 120 give y 480..600 or y 0..120.
     */
    private boolean isInTrack(float x, float y, boolean isOff) {
        float left = 0;
        float right = trackWidth;
        float top;
        float bottom;
        if (isOff) {
            top = trackHeight - knobHeight;
            bottom = trackHeight;
        } else {
            top = 0;
            bottom = knobHeight;
        }
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    /**
     * Recomputed in onMeasure as trackHeight / 5; a 600 px track needs more than 120 px of drag to
     * switch.
     */
    private float switchThreshold;


    /**
     * View-coordinate down point, used only to test which band the gesture started in.
     */
    private float downX;
    private float downY;
    /**
     * Screen-coordinate down Y; both ACTION_MOVE and ACTION_UP measure distance from it with
     * getRawY.
     */
    private float downRawY;

    /**
     * turn off
     */
    public void turnOff() {
        // Before onMeasure has found both children, the request is queued as pendingState 2.
        if (topView != null && knobView != null) {
            ((ImageView) topView).setBackgroundResource(R.drawable.flash_slide_big_close);
            knobView.setTranslationY(0);
            isOff = true;
        } else {
            hasPendingState = true;
            pendingState = 2;
        }
    }
    /**
     * Marks a turnOn or turnOff made while the children were null; pendingState holds which one.
     */
    private boolean hasPendingState = false;
    private int pendingState = 0; // 0: none, 1: turnOn, 2: turnOff

    /**
     * Replays the queued call; it has an effect only after onMeasure has set both children,
     * because otherwise the call re-queues and the closing reset clears the flag again.
     */
    public void applyPendingState() {
        if (hasPendingState) {
            switch (pendingState) {
                case 1:
                    turnOn();
                    pendingState = 0;
                    break;
                case 2:
                    turnOff();
                    pendingState = 0;
                    break;
                default:
                    break;
            }
            hasPendingState = false;
        }
    }


    /**
     * turn on
     */
    public void turnOn() {
        if (topView != null && knobView != null) {
            ((ImageView) topView).setBackgroundResource(R.drawable.flash_slide_big_close);
            // Only a knob at its off spot is moved up; an existing offset is left unchanged.
            if (knobView.getTranslationY() == 0) {
                knobView.setTranslationY(knobHeight - trackHeight);
            }
            isOff = false;
        } else {
            hasPendingState = true;
            pendingState = 1;
        }
    }

    /**
     * ACTION_DOWN time, checked against TIME_THRESHOLD_MS (300 ms) while moving.
     */
    private long downTime;
    /**
     * Set when ACTION_MOVE updated the background, so ACTION_UP skips doing it again.
     */
    private boolean quickSwitch; // 通过时长触发的

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read on each measure pass; child 0 must be an ImageView track and child 1 the knob.
        topView = getChildAt(0);
        knobView = getChildAt(1);
        if (topView != null && knobView != null) {
            trackHeight = topView.getMeasuredHeight();
            trackWidth = knobView.getMeasuredWidth();
            knobHeight = knobView.getMeasuredHeight();
            switchThreshold = trackHeight / 5.0f; // 根据布局动态设置阈值
            // An upward-translated knob is moved to the recomputed on offset, so it stays at the
            // top after a size change.
            if (knobView != null && knobView.getTranslationY() < 0) {
                knobView.setTranslationY(knobHeight - trackHeight);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts as a tap; ACTION_MOVE sets hasMoved once the travel is large
                // enough.
                hasMoved = false;
                downRawY = event.getRawY();
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                quickSwitch = false;
                break;

            case MotionEvent.ACTION_UP:
                // Any gesture under the movement threshold toggles, wherever it began.
                if (!hasMoved) {
                    // 判断是点击
                    if (isOff) {
                        // 关→开
                        ((ImageView) topView).setBackgroundResource(R.drawable.flash_slide_big_close);
                        getChildAt(1).setTranslationY(knobHeight - trackHeight);
                        isOff = false;
                        slideListener.onSwitchChanged(true);
                    } else {
                        // 开→关
                        ((ImageView) topView).setBackgroundResource(R.drawable.flash_slide_big_close);
                        knobView.setTranslationY(0);
                        isOff = true;
                        slideListener.onSwitchChanged(false);
                    }
                } else {
                    // 滑动判断
                    if (isOff) {
                        // 关→开
                        if (isInTrack(downX, downY, true)) {
                            // Upward travel; e.g. raw Y 1000 down and 850 up gives 150, above a
                            // 120 px threshold, so the switch turns on.
                            float moveDistance = downRawY - event.getRawY();
                            if (moveDistance > switchThreshold) {
                                knobView.setTranslationY(knobHeight - trackHeight);
                                if (!quickSwitch) {
                                    ((ImageView) topView).setBackgroundResource(R.drawable.flash_slide_big_close);
                                }
                                slideListener.onSwitchChanged(true);
                                isOff = false;
                            } else {
                                // 松手时不超过阈值→自动弹回去
                                knobView.setTranslationY(0);
                            }
                        }
                    } else {
                        // 开→关
                        if (isInTrack(downX, downY, false)) {
                            // Downward travel, compared with the same threshold to switch off.
                            float downDistance = event.getRawY() - downRawY;
                            if (downDistance > switchThreshold) {
                                knobView.setTranslationY(0);
                                if (!quickSwitch) {
                                    ((ImageView) topView).setBackgroundResource(R.drawable.flash_slide_big_close);
                                }
                                slideListener.onSwitchChanged(false);
                                isOff = true;
                            } else {
                                // Short drags put the knob back at the on offset.
                                knobView.setTranslationY(knobHeight - trackHeight);
                            }
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isOff) {
                    // 上滑
                    float moveDistance = event.getRawY() - downRawY;
                    // Gestures that began outside the bottom band can only set hasMoved, which
                    // makes ACTION_UP ignore them.
                    if (!isInTrack(downX, downY, true)) {
                        if (Math.abs(moveDistance) > MOVE_THRESHOLD) {
                            hasMoved = true;
                        }
                        break;
                    }
                    // 上滑
                    if (moveDistance < 0) {
                        // 时间大于时触发
                        if (System.currentTimeMillis() - downTime > TIME_THRESHOLD_MS) {
                            // After TIME_THRESHOLD_MS the background is updated during the drag,
                            // and quickSwitch tells ACTION_UP not to repeat it.
                            quickSwitch = true;
                            if (-moveDistance > switchThreshold) {
                                ((ImageView) topView).setBackgroundResource(R.drawable.flash_slide_big_close);
                            } else {
                                ((ImageView) topView).setBackgroundResource(R.drawable.flash_slide_big_close);
                            }
                        }
                        // 突破距离滑动阈值后开始移动
                        if (moveDistance < -MOVE_THRESHOLD || hasMoved) {
                            hasMoved = true;
                            // The knob tracks the finger but never goes above the on offset; with
                            // track 600 and knob 120, -300 is used as is while -550 becomes -480.
                            if (moveDistance > knobHeight - trackHeight) {
                                knobView.setTranslationY(moveDistance);
                            } else {
                                knobView.setTranslationY(knobHeight - trackHeight);
                            }
                        }
                        break;
                    }
                    // 下滑尝试回弹
                    if (moveDistance > MOVE_THRESHOLD) {
                        hasMoved = true;
                    }
                    // Moving down from the off state leaves the knob at 0.
                    knobView.setTranslationY(0);
                } else {
                    // 下滑
                    float moveDistance = event.getRawY() - downRawY;
                    // The on state uses the top band for the same check.
                    if (!isInTrack(downX, downY, false)) {
                        if (Math.abs(moveDistance) > MOVE_THRESHOLD) {
                            hasMoved = true;
                        }
                        break;
                    }
                    // 下滑
                    if (moveDistance > 0) {
                        // 是否满足时间条件触发
                        if (System.currentTimeMillis() - downTime > TIME_THRESHOLD_MS) {
                            quickSwitch = true;
                            if (moveDistance > switchThreshold) {
                                ((ImageView) topView).setBackgroundResource(R.drawable.flash_slide_big_close);
                            } else {
                                ((ImageView) topView).setBackgroundResource(R.drawable.flash_slide_big_close);
                            }
                        }
                        // 突破距离滑动阈值后开始移动
                        if (moveDistance > MOVE_THRESHOLD || hasMoved) {
                            hasMoved = true;
                            // Offset counted from the on position plus downward travel, capped at
                            // 0; e.g. -480 + 200 gives -280.
                            if (knobHeight - trackHeight + moveDistance < 0) { // 超过了就不动
                                knobView.setTranslationY(knobHeight - trackHeight + moveDistance);
                            } else {
                                knobView.setTranslationY(0);
                            }
                        }
                        break;
                    }
                    // 上滑尝试回弹
                    if (moveDistance < -MOVE_THRESHOLD) {
                        hasMoved = true;
                    }
                    // Moving up from the on state keeps the knob at the top.
                    knobView.setTranslationY(knobHeight - trackHeight);
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * Assigned in every constructor.
     */
    private Context context;
}
