/*
 * A vertical on/off slider built from two children: child 0 is the track image and child 1 is the
 * knob, whose translationY is 0 when off (bottom) and knobHeight - trackHeight when on (top).
 * onMeasure caches both children and their sizes, and the touch and state methods depend on those
 * values. onTouchEvent turns a short gesture anywhere into a toggle, and a drag that starts on the
 * knob's resting band into a knob move that commits on release once it passes a fifth of the track
 * height. User toggles swap images, play a sound and notify the SlideListener, while turnOn and
 * turnOff change only the visuals and isOff. Calls made before measurement are queued and replayed
 * through applyPendingState.
 */
package com.teltenex.flashlight.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentFrameLayout;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.util.SoundPlayer;

/**
 * 开关拖动
 */
public class SwitchVerticalSlide extends PercentFrameLayout {
    /**
     * Measured height of child 0; with knobHeight it fixes the on offset knobHeight - trackHeight,
     * e.g. 500 and 100 give -400.
     */
    private float trackHeight;
    /**
     * Taken from the knob's width, so the isInTrack bands are as wide as the knob rather than the
     * track.
     */
    private float trackWidth;
    /**
     * Set once a gesture travels more than MOVE_THRESHOLD (15 px); on ACTION_UP false means a tap
     * that toggles, true means a drag judged against switchThreshold.
     */
    private boolean hasMoved;
    // 滑动距离触发值
    private static final int MOVE_THRESHOLD = 15;
    // 滑动时长触发值
    private static final int TIME_THRESHOLD_MS = 300;

    /**
     * True while the knob rests at the bottom; it selects which band and which drag direction the
     * touch logic checks.
     */
    private boolean isOff = true;
    /**
     * Called without a null check, so it must be set before the first tap or committed drag.
     */
    private SlideListener slideListener;
    private float knobHeight;

    private View topView;
    private View knobView;

    public SwitchVerticalSlide(Context context) {
        this(context, null);
    }

    public SwitchVerticalSlide(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchVerticalSlide(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Tests whether a point in this view's coordinates lies on the knob's resting spot. Pass isOff
     * = true for the bottom spot (off) and false for the top spot (on). Example: trackHeight 500
     * and knobHeight 100 give a bottom band of y 400..500 and a top band of y 0..100.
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
     * One fifth of the track height, recomputed in onMeasure; e.g. a 500 px track gives 100 px
     * that a drag must exceed on release to switch.
     */
    private float switchThreshold;


    /**
     * Down position in view coordinates, used only for the isInTrack hit test that decides whether
     * the gesture can slide the knob.
     */
    private float downX;
    private float downY;
    /**
     * Down Y in screen coordinates; drag distances are taken against getRawY so they stay
     * consistent while the knob child is translated.
     */
    private float downRawY;

    /**
     * turn off
     */
    public void turnOff() {
        // Both children come from onMeasure; before that the request is stored as pendingState 2
        // for applyPendingState.
        if (topView != null && knobView != null) {
            ((ImageView) knobView).setImageResource(R.mipmap.track_button_close);
            ((ImageView) topView).setImageResource(R.mipmap.track_off);
            // Unlike a user toggle, this plays no sound and does not notify the listener.
            knobView.setTranslationY(0);
            isOff = true;
        } else {
            hasPendingState = true;
            pendingState = 2;
        }
    }

    /**
     * Set by turnOn or turnOff while the children are still null; pendingState records which one
     * to replay.
     */
    private boolean hasPendingState = false;
    private int pendingState = 0; // 0: none, 1: turnOn, 2: turnOff

    /**
     * Replays the queued call, which only takes effect once onMeasure has assigned both children;
     * if they are still null the call queues itself again and the reset at the end then clears
     * that flag.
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
            ((ImageView) knobView).setImageResource(R.mipmap.track_button_open);
            ((ImageView) topView).setImageResource(R.mipmap.track_on);
            // Moves the knob only from its off spot at 0; any other offset, such as one already at
            // the top, is kept.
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
     * Time of ACTION_DOWN, compared against TIME_THRESHOLD_MS (300 ms) during ACTION_MOVE.
     */
    private long downTime;
    /**
     * When true, ACTION_MOVE has already set the images, so ACTION_UP does not set them again.
     */
    private boolean quickSwitch; // 通过时长触发的

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are read again on every measure pass; index 0 must be the track and index 1 the
        // knob, and both are cast to ImageView elsewhere.
        topView = getChildAt(0);
        knobView = getChildAt(1);
        if (topView != null && knobView != null) {
            trackHeight = topView.getMeasuredHeight();
            trackWidth = knobView.getMeasuredWidth();
            knobHeight = knobView.getMeasuredHeight();
            switchThreshold = trackHeight / 5.0f; // 根据布局动态设置阈值
            // A knob already translated upward is pinned to the new on offset, so a change in
            // track height keeps it at the top.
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
            // Per-gesture state is reset here; every gesture counts as a tap until ACTION_MOVE
            // sees enough travel.
            case MotionEvent.ACTION_DOWN:
                hasMoved = false;
                downRawY = event.getRawY();
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                quickSwitch = false;
                break;

            case MotionEvent.ACTION_UP:
                // No movement beyond the threshold, wherever the touch landed, toggles the switch.
                if (!hasMoved) {
                    // 判断是点击
                    if (isOff) {
                        // 关→开
                        SoundPlayer.playSound(context, 1);
                        ((ImageView) knobView).setImageResource(R.mipmap.track_button_open);
                        ((ImageView) topView).setImageResource(R.mipmap.track_on);
                        getChildAt(1).setTranslationY(knobHeight - trackHeight);
                        isOff = false;
                        slideListener.onSwitchChanged(true);
                    } else {
                        // 开→关
                        SoundPlayer.playSound(context, 1);
                        ((ImageView) knobView).setImageResource(R.mipmap.track_button_close);
                        ((ImageView) topView).setImageResource(R.mipmap.track_off);
                        knobView.setTranslationY(0);
                        isOff = true;
                        slideListener.onSwitchChanged(false);
                    }
                } else {
                    // 滑动判断
                    if (isOff) {
                        // 关→开
                        if (isInTrack(downX, downY, true)) {
                            // Positive when the finger ends above its down point; e.g. down at raw
                            // Y 900 and up at 750 gives 150, which passes a 100 px threshold.
                            float moveDistance = downRawY - event.getRawY();
                            if (moveDistance > switchThreshold) {
                                knobView.setTranslationY(knobHeight - trackHeight);
                                if (!quickSwitch) {
                                    ((ImageView) knobView).setImageResource(R.mipmap.track_button_open);
                                    ((ImageView) topView).setImageResource(R.mipmap.track_on);
                                }
                                SoundPlayer.playSound(context, 1);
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
                            // Positive when the finger ends below its down point; the same
                            // threshold decides whether to switch off.
                            float downDistance = event.getRawY() - downRawY;
                            if (downDistance > switchThreshold) {
                                knobView.setTranslationY(0);
                                if (!quickSwitch) {
                                    ((ImageView) knobView).setImageResource(R.mipmap.track_button_close);
                                    ((ImageView) topView).setImageResource(R.mipmap.track_off);
                                }
                                SoundPlayer.playSound(context, 1);
                                slideListener.onSwitchChanged(false);
                                isOff = true;
                            } else {
                                // Below the threshold the knob snaps back to the top.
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
                    // A drag that began outside the bottom band only marks hasMoved, so ACTION_UP
                    // neither toggles nor slides.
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
                            // Held past TIME_THRESHOLD_MS, the images already show the state a
                            // release would give, judged by the upward distance against
                            // switchThreshold.
                            quickSwitch = true;
                            if (-moveDistance > switchThreshold) {
                                ((ImageView) knobView).setImageResource(R.mipmap.track_button_open);
                                ((ImageView) topView).setImageResource(R.mipmap.track_on);
                            } else {
                                ((ImageView) knobView).setImageResource(R.mipmap.track_button_close);
                                ((ImageView) topView).setImageResource(R.mipmap.track_off);
                            }
                        }
                        // 突破距离滑动阈值后开始移动
                        if (moveDistance < -MOVE_THRESHOLD || hasMoved) {
                            hasMoved = true;
                            // The knob follows the finger upward but stops at the on offset; with
                            // track 500 and knob 100, -250 is applied as is while -450 becomes
                            // -400.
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
                    // Downward motion keeps the knob at its off spot; more than 15 px of it still
                    // marks the gesture as moved, so it is not a tap.
                    knobView.setTranslationY(0);
                } else {
                    // 下滑
                    float moveDistance = event.getRawY() - downRawY;
                    // Same rule for the on state, using the top band.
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
                                ((ImageView) knobView).setImageResource(R.mipmap.track_button_close);
                                ((ImageView) topView).setImageResource(R.mipmap.track_off);
                            } else {
                                ((ImageView) knobView).setImageResource(R.mipmap.track_button_open);
                                ((ImageView) topView).setImageResource(R.mipmap.track_on);
                            }
                        }
                        // 突破距离滑动阈值后开始移动
                        if (moveDistance > MOVE_THRESHOLD || hasMoved) {
                            hasMoved = true;
                            // The offset starts from the on position and moves down with the
                            // finger, capped at 0; e.g. -400 + 150 gives -250, while -400 + 450
                            // stays at 0.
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
                    // Upward motion keeps the knob at the top; more than 15 px of it marks the
                    // gesture as moved.
                    knobView.setTranslationY(knobHeight - trackHeight);
                }
                break;
        }
        // Every event is consumed, so this view keeps receiving the MOVE and UP events of a
        // gesture it saw start.
        return true;
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * Passed to SoundPlayer when a user gesture changes the state.
     */
    private Context context;
}
