package com.teltenex.flashlight.task.swipe2refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one scrolling child and starts a refresh when the child is pulled past its top or bottom
 * edge (the direction set), like the SwipyRefreshLayout the screens were written for: the listener
 * hears the edge pulled, and a bar in the scheme colours shows while refreshing.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipeDirection direction);
    }

    private SwipeDirection direction = SwipeDirection.TOP;
    private OnRefreshListener listener;
    private boolean refreshing;
    private int[] colors = {0xff71a7f8};
    private final Paint paint = new Paint();
    private final int touchSlop;
    private float downY;
    private boolean pulling;
    private SwipeDirection pulled;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setDirection(SwipeDirection direction) {
        this.direction = direction;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
        }
        invalidate();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    private View child() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPull(SwipeDirection edge) {
        if (direction != SwipeDirection.BOTH && direction != edge) {
            return false;
        }
        View child = child();
        if (child == null) {
            return false;
        }
        return edge == SwipeDirection.TOP ? !child.canScrollVertically(-1) : !child.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && canPull(SwipeDirection.TOP)) {
                    pulled = SwipeDirection.TOP;
                    pulling = true;
                } else if (-dy > touchSlop && canPull(SwipeDirection.BOTTOM)) {
                    pulled = SwipeDirection.BOTTOM;
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            pulling = false;
            if (Math.abs(event.getY() - downY) > touchSlop * 4) {
                setRefreshing(true);
                if (listener != null) {
                    listener.onRefresh(pulled);
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pulling = false;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            int height = Math.max(4, getHeight() / 100);
            int top = direction == SwipeDirection.BOTTOM ? getHeight() - height : 0;
            int part = Math.max(1, getWidth() / colors.length);
            for (int i = 0; i < colors.length; i++) {
                paint.setColor(colors[i]);
                canvas.drawRect(i * part, top, i == colors.length - 1 ? getWidth() : (i + 1) * part, top + height, paint);
            }
        }
    }
}
