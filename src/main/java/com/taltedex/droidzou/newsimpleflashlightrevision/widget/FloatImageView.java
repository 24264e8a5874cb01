/*
 * Lets the user drag this view once startDrag has been called, keeping the view's center under the
 * finger. On release it snaps the view half off-screen to a side or corner when the release point
 * lies within 30dp of an edge, then saves the resulting coordinates in SharedPreferences. An
 * optional companion ImageView, given through setImageView and switched on through
 * setImageViewFlag, moves alongside it at small dp offsets. onMeasure caches the half sizes and
 * parent size that onTouchEvent relies on. onWindowFocusChanged reads the saved coordinates back
 * and sets the flag that restorePosition requires before it reapplies the companion position.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.support.v7.widget.q;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FloatImageView extends q {

    /**
     * Null when the system returns no vibrator service; startDrag checks for that before
     * vibrating.
     */
    private Vibrator vibrator;
    /**
     * Half of the measured size; subtracting it from a touch point puts the view's center on that
     * point.
     */
    private float halfWidth;
    private float halfHeight;
    /**
     * Parent size captured in onMeasure; edge detection on release compares raw touch coordinates
     * against it.
     */
    private float parentHeight;
    private float parentWidth;
    /**
     * Set only by startDrag and cleared on release or cancel; while it is false, touches go to the
     * superclass.
     */
    private boolean dragging;
    /**
     * Set by any ACTION_MOVE during a drag; a release without it skips snapping and saving.
     */
    private boolean moved;

    /**
     * Distance in pixels, from 30dp, within which a release counts as touching an edge; at density
     * 2.0 it is 60px.
     */
    private float edgeThreshold;
    /**
     * Companion offsets relative to this view, converted from 6dp, 5dp and 3dp; rightOffset is
     * also used vertically when snapping to a top edge.
     */
    private float leftOffset;
    private float rightOffset;
    private float topOffset;

    private ImageView imageView;
    private boolean imageViewEnabled;
    private SharedPreferences prefs;
    /**
     * False until the window first gains focus, so restorePosition does nothing before the saved
     * state has been read.
     */
    private boolean positionRestored;

    public FloatImageView(Context context) {
        this(context, null);
    }

    public FloatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        edgeThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());

        topOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        rightOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        leftOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        // Private preferences file holding keys x and y for this view and ix and iy for the
        // companion.
        prefs = context.getSharedPreferences("floatImageVIew", Context.MODE_PRIVATE);
    }

    /**
     * Animates to absolute coordinates over 500 ms with deceleration; the values saved afterwards
     * are these targets, not the position mid-animation.
     */
    private void animateTo(float tx, float ty) {
        animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).x(tx).y(ty).start();
    }

    /**
     * Reapplies only the companion's saved position; this view's own position is restored in
     * onWindowFocusChanged.
     */
    public void restorePosition() {
        if (!positionRestored) return;
        if (imageViewEnabled) {
            // -10000 marks a missing key, and a position is applied only when both coordinates
            // were found.
            float ix = prefs.getFloat("ix", -10000);
            float iy = prefs.getFloat("iy", -10000);
            if (ix != -10000 && iy != -10000) {
                imageView.setX(ix);
                imageView.setY(iy);
            }
        }
    }

    public void startDrag() {
        if (vibrator != null) {
            // A 350 ms vibration signals that dragging has started.
            vibrator.vibrate(350);
        }
        dragging = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        halfWidth = getMeasuredWidth() / 2f;
        halfHeight = getMeasuredHeight() / 2f;
        if (getParent() != null) {
            // The parent must be a RelativeLayout or this cast throws; its size reads 0 until it
            // has been laid out.
            RelativeLayout parent = (RelativeLayout) getParent();
            parentHeight = parent.getHeight();
            parentWidth = parent.getWidth();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (dragging) {
            float x;
            float y;
            float ix;
            float iy;

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    // Centers the view on the finger: a raw point of (400, 900) with a 100x80 view
                    // gives x=350, y=860.
                    x = event.getRawX() - halfWidth;
                    y = event.getRawY() - halfHeight;
                    setX(x);
                    setY(y);

                    if (imageViewEnabled) {
                        // During a move the companion follows at a fixed offset, with no
                        // animation.
                        imageView.setX(x + rightOffset);
                        imageView.setY(y + topOffset);
                    }

                    moved = true;

                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {

                    if (moved) {
                        // Left and right are checked before top and bottom, so a release near a
                        // corner takes the corner sub-branch of the matching side.
                        if (event.getRawX() <= edgeThreshold) {
                            // left edge

                            if (event.getRawY() <= edgeThreshold) {
                                // top edge

                                x = -halfWidth;
                                // Puts the view's center on the corner, leaving only a quarter of
                                // the view inside the parent; with halfWidth 50 the view's x
                                // becomes -50.
                                y = -halfHeight;
                                animateTo(x, y);

                                // imageView is read here even when imageViewEnabled is false; an
                                // unset companion view counts as size 0.
                                ix = halfWidth - leftOffset - (imageView == null ? 0 : imageView.getWidth());

                                iy = halfHeight - rightOffset - (imageView == null ? 0 : imageView.getHeight());

                                if (imageViewEnabled) {
                                    imageView.setX(ix);
                                    imageView.setY(iy);
                                }
                            } else if (parentHeight - event.getRawY() <= edgeThreshold) {
                                // bottom edge

                                x = -halfWidth;
                                // Half the view hangs below the parent's bottom edge.
                                y = parentHeight - halfHeight;
                                animateTo(x, y);

                                ix = halfWidth - rightOffset - (imageView == null ? 0 : imageView.getWidth());
                                iy = y + topOffset;
                                if (imageViewEnabled) {
                                    imageView.setX(ix);
                                    imageView.setY(iy);
                                }

                            } else {
                                x = -halfWidth;
                                // Sticks to the left side but keeps the finger's height.
                                y = event.getRawY() - halfHeight;
                                animateTo(x, y);

                                ix = halfWidth - rightOffset - (imageView == null ? 0 : imageView.getWidth());
                                iy = y + topOffset;
                                if (imageViewEnabled) {
                                    imageView.setX(ix);
                                    imageView.setY(iy);
                                }

                            }
                        } else if (parentWidth - event.getRawX() <= edgeThreshold) {
                            // right edge

                            if (event.getRawY() <= edgeThreshold) {
                                // top edge

                                x = parentWidth - halfWidth;
                                // With x = parentWidth - halfWidth, only the left half of the view
                                // stays inside the parent.
                                y = -halfHeight;
                                animateTo(x, y);

                                ix = x + leftOffset;
                                iy = halfHeight - rightOffset - (imageView == null ? 0 : imageView.getHeight());
                                if (imageViewEnabled) {
                                    imageView.setX(ix);
                                    imageView.setY(iy);
                                }

                            } else if (parentHeight - event.getRawY() <= edgeThreshold) {
                                // bottom edge

                                x = parentWidth - halfWidth;
                                y = parentHeight - halfHeight;
                                animateTo(x, y);

                                ix = x + rightOffset;
                                iy = y + topOffset;
                                if (imageViewEnabled) {
                                    imageView.setX(ix);
                                    imageView.setY(iy);
                                }
                            } else {
                                x = parentWidth - halfWidth;
                                y = event.getRawY() - halfHeight;
                                animateTo(x, y);

                                ix = x + rightOffset;
                                iy = y + topOffset;
                                if (imageViewEnabled) {
                                    imageView.setX(ix);
                                    imageView.setY(iy);
                                }
                            }
                        } else if (event.getRawY() <= edgeThreshold) {
                            // A top edge away from both sides keeps the finger's horizontal
                            // position.
                            x = event.getRawX() - halfWidth;
                            y = -halfHeight;
                            animateTo(x, y);

                            ix = x + leftOffset;
                            iy = halfHeight - rightOffset - (imageView == null ? 0 : imageView.getHeight());
                            if (imageViewEnabled) {
                                imageView.setX(ix);
                                imageView.setY(iy);
                            }
                        } else if (parentHeight - event.getRawY() <= edgeThreshold) {
                            x = event.getRawX() - halfWidth;
                            y = parentHeight - halfHeight;
                            animateTo(x, y);

                            ix = x + rightOffset;
                            iy = y + topOffset;
                            if (imageViewEnabled) {
                                imageView.setX(ix);
                                imageView.setY(iy);
                            }
                        } else {
                            // On a release away from every edge, the view is placed directly
                            // without animation.
                            x = event.getRawX() - halfWidth;
                            y = event.getRawY() - halfHeight;
                            setX(x);
                            setY(y);

                            ix = x + rightOffset;
                            iy = y + topOffset;
                            if (imageViewEnabled) {
                                imageView.setX(ix);
                                imageView.setY(iy);
                            }
                        }

                        // persist
                        SharedPreferences.Editor editor = prefs.edit();
                        // Saves the target positions; ix and iy are saved even when the companion
                        // is disabled, because every branch computes them.
                        editor.putFloat("x", x);
                        editor.putFloat("y", y);

                        editor.putFloat("ix", ix);
                        editor.putFloat("iy", iy);
                        // apply writes asynchronously, so the touch handler does not wait on
                        // storage.
                        editor.apply();
                    }

                    dragging = false;
                    moved = false;

                    break;
                }
            }

            // While dragging, every event is consumed, including ACTION_DOWN and actions the
            // switch ignores.
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs on every focus gain, so the saved positions are reapplied each time the window
        // returns.
        if (hasWindowFocus) {
            // restore position
            float x = prefs.getFloat("x", -10000);
            float y = prefs.getFloat("y", -10000);

            if (x != -10000 && y != -10000) {
                setX(x);
                setY(y);
            }

            if (imageViewEnabled) {
                float ix = prefs.getFloat("ix", -10000);
                float iy = prefs.getFloat("iy", -10000);

                if (ix != -10000 && iy != -10000) {
                    imageView.setX(ix);
                    imageView.setY(iy);
                }
            }
            // From here on, restorePosition may reapply the companion position.
            positionRestored = true;
        }
    }

    /**
     * When the flag is on, the companion must have been set first, because the move, release and
     * restore paths call it without a null check.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setImageViewFlag(boolean flag) {
        imageViewEnabled = flag;
    }

}
