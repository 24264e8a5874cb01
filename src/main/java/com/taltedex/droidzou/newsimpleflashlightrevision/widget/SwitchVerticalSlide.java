/*
 * Implements a two-state switch from its first child, the track image, and its second child, the
 * button image, swapping their drawables and sliding the button vertically. onMeasure caches both
 * children and their sizes once. open and close put the button at translation 0 when closed and at
 * buttonHeight - trackHeight when open; if the children are not yet cached, they record a pending
 * request that applyPendingAction later replays. onTouchEvent treats a release without movement as
 * a tap that toggles. A drag that starts on the button's rest area toggles only past a fifth of
 * the track height, and touch toggles are reported to the SlideListener.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newsimpleflashlightrevision.util.FeedbackHelper;

/**
 * 上下滑动开关
 */
public class SwitchVerticalSlide extends FrameLayout {

    /**
     * Must be set before the first toggle by touch, because it is called without a null check.
     */
    private SlideListener listener;
    private float trackHeight;
    private float buttonWidth;
    private float buttonHeight;

    /**
     * Raw Y at ACTION_DOWN; drag offsets are measured from it in screen coordinates.
     */
    private float touchStartY;

    /**
     * Local coordinates at ACTION_DOWN, used only to hit-test the button's rest area.
     */
    private float downX;
    private float downY;
    private long downTime;

    private View backgroundView;
    private View buttonView;
    /**
     * Set when a long hold has already previewed the outcome images during a move, so the release
     * does not set them again.
     */
    private boolean imageUpdated;

    private boolean isClosed = true;

    /**
     * A fifth of the track height; with a 300px track, a slide must exceed 60px to toggle.
     */
    private float swipeThreshold;
    /**
     * Set once the finger travels past the 15px dead zone; a release with it still false counts as
     * a tap.
     */
    private boolean moved;
    /**
     * Children and sizes are cached only on the first measure, so later size changes are not
     * picked up.
     */
    private boolean measured;

    /**
     * Request from open or close made before the children were cached: pendingState 1 means open,
     * 2 means close, and the later call wins.
     */
    private boolean pendingAction;
    private int pendingState;

    private Context context;

    public SwitchVerticalSlide(Context context) {
        this(context, null);
    }

    public SwitchVerticalSlide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchVerticalSlide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * With a 300px track and a 100px button, the area used while closed is y 200 to 300 and the
     * area used while open is y 0 to 100, both spanning x 0 to buttonWidth.
     */
    private boolean isInTouchArea(float x, float y, boolean openButton) {
        float touchWidth = buttonWidth;
        float touchTop, touchBottom;

        if (openButton) {
            touchTop = trackHeight - buttonHeight;
            touchBottom = trackHeight;
        } else {
            touchTop = 0;
            touchBottom = buttonHeight;
        }
        return y >= touchTop && y <= touchBottom && x >= 0 && x <= touchWidth;
    }

    /**
     * Works only after the first measure has cached the children; called earlier, the request is
     * not carried out.
     */
    public void applyPendingAction() {
        if (pendingAction)
            switch (pendingState) {
                case 1:
                    open();
                    pendingState = 0;
                    break;
                case 2:
                    close();
                    pendingState = 0;
                    break;
                default:
                    break;
            }
        pendingAction = false;
    }

    public void open() {
        if (backgroundView == null || buttonView == null) {
            pendingAction = true;
            pendingState = 1;
            return;
        }

        ((ImageView) buttonView).setImageResource(R.drawable.track_button_open);
        ((ImageView) backgroundView).setImageResource(R.drawable.track_on);
        // The negative translation lifts the button to the top of the track: 100 - 300 = -200px.
        buttonView.setTranslationY(buttonHeight - trackHeight);
        isClosed = false;
    }

    public void close() {
        if (backgroundView == null || buttonView == null) {
            pendingAction = true;
            pendingState = 2;
            return;
        }

        ((ImageView) buttonView).setImageResource(R.drawable.track_button_close);
        ((ImageView) backgroundView).setImageResource(R.drawable.track_off);
        buttonView.setTranslationY(0);
        isClosed = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!measured) {
            // Requires at least two children, both ImageViews, because of the casts in open, close
            // and onTouchEvent.
            trackHeight = getChildAt(0).getMeasuredHeight();
            buttonWidth = getChildAt(1).getMeasuredWidth();
            buttonHeight = getChildAt(1).getMeasuredHeight();

            backgroundView = getChildAt(0);
            buttonView = getChildAt(1);

            measured = true;

            swipeThreshold = trackHeight / 5;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float offset;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (isClosed) {
                    // A negative offset means the finger moved up, the opening direction.
                    offset = event.getRawY() - touchStartY;

                    if (isInTouchArea(downX, downY, true)) {
                        if (offset < 0) {
                            // After a hold of more than 800 ms, the images preview the result of
                            // releasing now: open images past the threshold, closed ones
                            // otherwise; the closing direction waits 1000 ms.
                            if (System.currentTimeMillis() - downTime > 800) {
                                imageUpdated = true;
                                if (-offset > swipeThreshold) {
                                    ((ImageView) buttonView).setImageResource(R.drawable.track_button_open);
                                    ((ImageView) backgroundView).setImageResource(R.drawable.track_on);
                                } else {
                                    ((ImageView) buttonView).setImageResource(R.drawable.track_button_close);
                                    ((ImageView) backgroundView).setImageResource(R.drawable.track_off);
                                }
                            }
                            // Ignores the first 15px of upward travel, after which the button
                            // follows the finger.
                            if (offset < -15 || moved) {
                                moved = true;

                                // Clamps at the top: with a -200 limit, an offset of -250 puts the
                                // button at -200.
                                if (offset > buttonHeight - trackHeight) {
                                    buttonView.setTranslationY(offset);
                                } else {
                                    buttonView.setTranslationY(buttonHeight - trackHeight);
                                }
                            }
                        } else {
                            if (offset > 15) {
                                moved = true;
                            }

                            // Dragging down from the closed position keeps the button at rest.
                            buttonView.setTranslationY(0);
                        }
                    } else {
                        // Touches that start off the button only mark movement, so the release
                        // neither toggles nor moves anything.
                        if (Math.abs(offset) > 15) {
                            moved = true;
                        }
                    }
                } else {
                    offset = event.getRawY() - touchStartY;

                    if (isInTouchArea(downX, downY, false)) {
                        if (offset > 0) {
                            if (System.currentTimeMillis() - downTime > 1000) {
                                imageUpdated = true;
                                if (offset > swipeThreshold) {
                                    ((ImageView) buttonView).setImageResource(R.drawable.track_button_close);
                                    ((ImageView) backgroundView).setImageResource(R.drawable.track_off);
                                } else {
                                    ((ImageView) buttonView).setImageResource(R.drawable.track_button_open);
                                    ((ImageView) backgroundView).setImageResource(R.drawable.track_on);
                                }
                            }
                            if (offset > 15 || moved) {
                                moved = true;

                                // Measures the offset from the open position: a 50px downward drag
                                // with a -200 limit gives -150, clamped at 0.
                                offset += buttonHeight - trackHeight;
                                if (offset < 0) {
                                    buttonView.setTranslationY(offset);
                                } else {
                                    buttonView.setTranslationY(0);
                                }
                            }
                        } else {
                            if (offset < -15) {
                                moved = true;
                            }

                            buttonView.setTranslationY(buttonHeight - trackHeight);
                        }
                    } else {
                        if (Math.abs(offset) > 15) {
                            moved = true;
                        }
                    }

                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A tap anywhere on the view toggles, whatever the touch area.
                if (!moved) {
                    if (isClosed) {
                        FeedbackHelper.playFeedback(context, 1);
                        ((ImageView) buttonView).setImageResource(R.drawable.track_button_open);
                        ((ImageView) backgroundView).setImageResource(R.drawable.track_on);
                        // This is the same view as buttonView.
                        getChildAt(1).setTranslationY(buttonHeight - trackHeight);

                        isClosed = false;
                        listener.onSwitchChanged(true);
                    } else {
                        FeedbackHelper.playFeedback(context, 1);
                        ((ImageView) buttonView).setImageResource(R.drawable.track_button_close);
                        ((ImageView) backgroundView).setImageResource(R.drawable.track_off);
                        buttonView.setTranslationY(0);

                        isClosed = true;
                        listener.onSwitchChanged(false);
                    }
                } else {
                    if (isClosed) {
                        if (isInTouchArea(downX, downY, true)) {
                            // Toggles only when the upward travel since ACTION_DOWN exceeds
                            // swipeThreshold; a shorter slide snaps back.
                            if (touchStartY - event.getRawY() > swipeThreshold) {
                                buttonView.setTranslationY(buttonHeight - trackHeight);

                                // When imageUpdated is set, the long-hold preview has already set
                                // the images.
                                if (!imageUpdated) {
                                    ((ImageView) buttonView).setImageResource(R.drawable.track_button_open);
                                    ((ImageView) backgroundView).setImageResource(R.drawable.track_on);
                                }

                                FeedbackHelper.playFeedback(context, 1);
                                listener.onSwitchChanged(true);
                                isClosed = false;
                            } else {
                                buttonView.setTranslationY(0);
                            }
                        }
                    } else {
                        if (isInTouchArea(downX, downY, false)) {
                            // Downward travel past the threshold closes the switch; otherwise the
                            // button returns to the open position.
                            if (event.getRawY() - touchStartY > swipeThreshold) {
                                buttonView.setTranslationY(0);

                                if (!imageUpdated) {
                                    ((ImageView) buttonView).setImageResource(R.drawable.track_button_close);
                                    ((ImageView) backgroundView).setImageResource(R.drawable.track_off);
                                }

                                FeedbackHelper.playFeedback(context, 1);
                                listener.onSwitchChanged(false);
                                isClosed = true;
                            } else {
                                buttonView.setTranslationY(buttonHeight - trackHeight);
                            }
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                // Resets per-gesture state, so moves and releases depend on an ACTION_DOWN having
                // been seen first.
                moved = false;

                touchStartY = event.getRawY();

                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();

                imageUpdated = false;
                break;
            }
        }
        // Consumes every event so this view receives the whole gesture.
        return true;
    }

    public void setSlideListener(SlideListener l) {
        listener = l;
    }

}
