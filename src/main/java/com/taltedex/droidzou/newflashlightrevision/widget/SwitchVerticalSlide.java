/*
 * Implements a vertical on/off switch from two ImageView children. Child 0 shows the track_on or
 * track_off image; child 1 shows a track_button image and moves by translationY between 0 (closed)
 * and bottomChildHeight - topChildHeight (open). onMeasure caches both children and their sizes,
 * and showOpen, showClosed and touch handling need that cache; showOpen and showClosed calls made
 * earlier are stored and replayed by applyPendingState. A tap anywhere toggles the state, while a
 * drag that starts on the moving child must go past one fifth of the top child's height to change
 * state. Each state change made by touch calls FlashController.notifySwitchToggled and the
 * ControlListener given to setSlideListener.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.util.FlashController;

public class SwitchVerticalSlide extends android.support.percent.a_2 {

    private Context context;
    private float touchStartY;
    private float touchStartX;
    /**
     * Starts closed; it changes only through showOpen, showClosed and touch gestures that change
     * state.
     */
    private boolean isClosed = true;
    private float topChildHeight;
    private float bottomChildHeight;
    private View topView;
    private View bottomView;
    private ControlListener slideListener;
    private float touchStartRawY;
    /**
     * One fifth of the top child's height, the drag needed to change state; a 500 px top child
     * gives 100 px.
     */
    private float dragThreshold;
    /**
     * Set once a MOVE travels more than 15 px or the moving child starts following the finger;
     * ACTION_UP treats a gesture without it as a tap.
     */
    private boolean hasDragged;
    private boolean hasPendingState;
    /**
     * pendingState 1 means open and 2 means closed; a later showOpen or showClosed made before
     * measurement overwrites an earlier one.
     */
    private int pendingState;
    private float bottomChildWidth;
    private long touchDownTime;
    /**
     * Set when the finger has stayed down more than 300 ms during a drag toward the other state;
     * the images then preview the outcome during MOVE, and ACTION_UP leaves them as they are.
     */
    private boolean isHeldDrag;

    public SwitchVerticalSlide(Context context) {
        this(context,null);
    }

    public SwitchVerticalSlide(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SwitchVerticalSlide(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Must be set before the first touch-up that changes state, since ACTION_UP calls the listener
     * without a null check.
     */
    public void setSlideListener(ControlListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are read again after every measure, and both are later cast to ImageView.
        topView = getChildAt(0);
        bottomView = getChildAt(1);
        if(topView!=null&&bottomView!=null) {
            topChildHeight = topView.getMeasuredHeight();
            bottomChildWidth = bottomView.getMeasuredWidth();
            bottomChildHeight = bottomView.getMeasuredHeight();
            // With a 500 px top child and a 200 px bottom child, the threshold is 100 px and the
            // open offset is -300 px.
            dragThreshold = topChildHeight / 5;
            if (bottomView != null) {
                // A negative offset means the switch is open; it is recomputed so the open
                // position follows the new child heights.
                if (bottomView.getTranslationY() < 0) {  //初始化状态
                    bottomView.setTranslationY(bottomChildHeight - topChildHeight);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Call once the children have been measured, so that a showOpen or showClosed made while they
     * were null takes effect.
     */
    public void applyPendingState() {
        if (hasPendingState) {
            switch (pendingState) {
                case 1:
                    showOpen();
                    pendingState = 0;
                    break;
                case 2:
                    showClosed();
                    pendingState = 0;
                    break;
            }
            hasPendingState = false; // 重置挂起状态标志
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Records the raw y for drag distance, the local x and y to test whether the drag
            // began on the moving child, and the time for the 300 ms hold check.
            case MotionEvent.ACTION_DOWN:
                hasDragged = false;
                touchStartRawY = event.getRawY(); // 记录起始游标
                touchStartX = event.getX();
                touchStartY = event.getY();
                touchDownTime = System.currentTimeMillis();
                /**
                 * 判断拖动逻辑标志初始化
                 */
                isHeldDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // While closed, a negative dragDistance is an upward drag toward open.
                if(isClosed){
                    float dragDistance =  event.getRawY() - touchStartRawY; //移动距离
                    // Only a drag that began in the moving child's closed area moves it.
                    if(isWithinTrack(touchStartX,touchStartY, true)){
                        if(dragDistance < 0){
                            if((System.currentTimeMillis() - touchDownTime) > 300){
                                isHeldDrag = true;
                                if(-dragDistance > dragThreshold){
                                    ((ImageView)bottomView).setImageResource(R.mipmap.track_button_open);
                                    ((ImageView)topView).setImageResource(R.mipmap.track_on);
                                } else {
                                    ((ImageView)bottomView).setImageResource(R.mipmap.track_button_close);
                                    ((ImageView)topView).setImageResource(R.mipmap.track_off);
                                }
                            }
                            // The child starts following after 15 px upward and then keeps
                            // following, its offset limited to the open offset: with an open
                            // offset of -300, a -120 drag gives -120 and a -350 drag gives -300.
                            if(dragDistance < -15 | hasDragged){
                                hasDragged = true;
                                float offsetY = bottomChildHeight - topChildHeight;

                                if(dragDistance > offsetY){
                                    bottomView.setTranslationY(dragDistance);
                                } else {
                                    bottomView.setTranslationY(offsetY);
                                }
                            }
                        } else {
                            if(dragDistance > 15 ){
                                hasDragged = true;
                            }
                            // Dragging back past the start point snaps the child to closed; more
                            // than 15 px down still marks the gesture as a drag.
                            bottomView.setTranslationY(0);
                        }
                    } else {
                        // A drag that began off the moving child never moves it, but more than 15
                        // px either way still keeps ACTION_UP from treating it as a tap.
                        if(Math.abs(dragDistance) > 15){
                            hasDragged = true;
                        }
                    }
                } else {
                    // The open state mirrors this: a downward drag (positive distance) moves
                    // toward closed.
                    float dragDistance = event.getRawY() - touchStartRawY;
                    if(isWithinTrack(touchStartX,touchStartY,false)){
                        if(dragDistance > 0){
                            if((System.currentTimeMillis() - touchDownTime) > 300){
                                isHeldDrag = true;
                                if(dragDistance > dragThreshold){
                                    ((ImageView)bottomView).setImageResource(R.mipmap.track_button_close);
                                    ((ImageView)topView).setImageResource(R.mipmap.track_off);
                                } else {
                                    ((ImageView)bottomView).setImageResource(R.mipmap.track_button_open);
                                    ((ImageView)topView).setImageResource(R.mipmap.track_on);
                                }
                            }
                            if(dragDistance > 15 | hasDragged){
                                hasDragged = true;
                                // The offset is the open offset plus the drag, capped at 0: an
                                // open offset of -300 with a 120 px drag gives -180, and 350 px
                                // gives 0.
                                float offsetY = bottomChildHeight - topChildHeight + dragDistance;
                                if(offsetY < 0){
                                    bottomView.setTranslationY(offsetY);
                                } else {
                                    bottomView.setTranslationY(0);
                                }
                            }
                        } else {
                            if(dragDistance < -15 ){
                                hasDragged = true;
                            }
                            bottomView.setTranslationY(bottomChildHeight - topChildHeight);
                        }
                    } else {
                        if(Math.abs(dragDistance) > 15){
                            hasDragged = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that never set hasDragged toggles wherever it started in the view;
                // both directions call notifySwitchToggled with 1.
                if(!hasDragged){
                    if(isClosed){
                        FlashController.notifySwitchToggled(context, 1);
                        ((ImageView)bottomView).setImageResource(R.mipmap.track_button_open);
                        ((ImageView)topView).setImageResource(R.mipmap.track_on);
                        getChildAt(1).setTranslationY(bottomChildHeight - topChildHeight);
                        isClosed = false;
                        slideListener.onSwitchChanged(true);
                        return true;
                    } else {
                        FlashController.notifySwitchToggled(context, 1);
                        ((ImageView)bottomView).setImageResource(R.mipmap.track_button_close);
                        ((ImageView)topView).setImageResource(R.mipmap.track_off);
                        bottomView.setTranslationY(0);
                        isClosed = true;
                        slideListener.onSwitchChanged(false);
                        return true;
                    }
                }
                // After a drag, the state changes only if the drag began on the moving child and
                // went more than dragThreshold toward the other end. Otherwise the child returns
                // to its current end and no listener is called; a drag that began off it changes
                // nothing.
                if(isClosed){
                    float dragDistance = touchStartRawY - event.getRawY(); // 将向上拖动距离视为正数
                    if(isWithinTrack(touchStartX,touchStartY,true)){
                        if (dragDistance > dragThreshold) { // 如果向上拖动距离大于设定的阈值，则停靠在顶部
                            bottomView.setTranslationY(bottomChildHeight - topChildHeight);
                            // A held drag already showed these images during MOVE, so they are set
                            // here only for quick drags.
                            if(!isHeldDrag){
                                ((ImageView)bottomView).setImageResource(R.mipmap.track_button_open);
                                ((ImageView)topView).setImageResource(R.mipmap.track_on);
                            }
                            FlashController.notifySwitchToggled(context, 1);
                            slideListener.onSwitchChanged(true);
                            isClosed = false;
                            return true;
                        }
                        bottomView.setTranslationY(0); // 否则，停靠在底部
                    }
                } else {
                    float dragDistance = event.getRawY() - touchStartRawY; // 将向下拖动距离视为正数
                    if(isWithinTrack(touchStartX,touchStartY,false)){
                        if (dragDistance > dragThreshold) { // 如果向下拖动距离大于设定的阈值，则停靠在底部
                            bottomView.setTranslationY(0);
                            if(!isHeldDrag){
                                ((ImageView)bottomView).setImageResource(R.mipmap.track_button_close);
                                ((ImageView)topView).setImageResource(R.mipmap.track_off);
                            }
                            FlashController.notifySwitchToggled(context, 1);
                            slideListener.onSwitchChanged(false);
                            isClosed = true;
                            return true;
                        }
                        bottomView.setTranslationY(bottomChildHeight - topChildHeight); // 否则，停靠在顶部
                    }
                }
                break;
        }
        // Every event is consumed, so this view keeps receiving the whole gesture.
        return true;
    }

    /**
     * 如果父布局还未测量完毕，切换状态操作需要等待后续进行
     */
    public void showOpen() {
        // Before the first measure the children are null, so the request is kept as pendingState 1
        // for applyPendingState.
        if(topView!=null&&bottomView!=null) {
            ((ImageView)bottomView).setImageResource(R.mipmap.track_button_open);
            ((ImageView)topView).setImageResource(R.mipmap.track_on);
            // The child moves only when it sits exactly at the closed position.
            if(bottomView.getTranslationY() == 0){
                bottomView.setTranslationY(bottomChildHeight - topChildHeight);
            }
            isClosed = false;
        } else {
            hasPendingState = true;
            pendingState = 1;
        }
    }

    /**
     * 如果父布局还未测量完毕，切换状态操作需要等待后续进行
     */
    public void showClosed() {
        if(topView!=null&&bottomView!=null) {
            ((ImageView)bottomView).setImageResource(R.mipmap.track_button_close);
            ((ImageView)topView).setImageResource(R.mipmap.track_off);
            bottomView.setTranslationY(0);
            isClosed = true;
        } else {
            hasPendingState = true;
            pendingState = 2;
        }
    }

    /**
     * 判断是否在轨道区域
     * @param x
     * @param y
     * @param isClosed   true:按关闭状态的区域判断 false:按打开状态的区域判断
     */
    private boolean isWithinTrack (float x, float y, boolean isClosed) {
        // The closed area spans y from topChildHeight - bottomChildHeight to topChildHeight and
        // the open area from 0 to bottomChildHeight, both with x from 0 to bottomChildWidth;
        // heights 500 and 200 give 300–500 and 0–200.
        float maxHeight = bottomChildHeight;
        float minHeight = 0;
        if(isClosed){
            minHeight = topChildHeight - bottomChildHeight;
            maxHeight = topChildHeight;
        }
        return y >= minHeight && y <= maxHeight && x >= 0 && x <= bottomChildWidth;
    }
}
