package com.teltenex.flashlight.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teltenex.flashlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：滚动选择器的基类。Shows visibleItemCount items around the selected one along one axis
 * (horizontal or vertical); dragging scrolls them, releasing snaps to the nearest item, and a tap
 * on an item (when tapping is allowed) selects it. Each change of selection is told to the
 * OnItemSelectedListener. Subclasses draw one item in {@link #drawItem}.
 */
public abstract class ItemPicker<T> extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(ItemPicker picker, int position);
    }

    private List<T> data = new ArrayList<>();
    private int selectedPosition = 0;
    private int visibleItemCount = 3;
    private boolean horizontal = false;
    private boolean canTap = true;
    private int itemWidth, itemHeight;
    /** Scroll offset from the selected item's place, in pixels along the scroll axis. */
    private float moveLength = 0;
    private float lastTouch, downTouch;
    private boolean dragged;
    private final int touchSlop;
    private OnItemSelectedListener listener;

    public ItemPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = (int) (8 * context.getResources().getDisplayMetrics().density);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemPicker);
            horizontal = typedArray.getBoolean(R.styleable.ItemPicker_spv_is_horizontal, horizontal);
            visibleItemCount = typedArray.getInt(R.styleable.ItemPicker_spv_visible_item_count, visibleItemCount);
            typedArray.recycle();
        }
    }

    /**
     * 描述：绘制一个 item
     *
     * @param distance    相对中心 item 的位置（0 为选中项）
     * @param scrollOffset 当前滚动偏移
     * @param itemStart   item 的起始 Y 坐标（水平滚动时为 X 坐标）
     */
    public abstract void drawItem(Canvas canvas, List<T> items, int index, int distance, float scrollOffset, float itemStart);

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        selectedPosition = Math.min(selectedPosition, Math.max(0, this.data.size() - 1));
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        selectedPosition = position;
        moveLength = 0;
        invalidate();
    }

    public void setCanTap(boolean canTap) {
        this.canTap = canTap;
    }

    public void setOnSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemSize() {
        return horizontal ? itemWidth : itemHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (horizontal) {
            itemWidth = w / visibleItemCount;
            itemHeight = h;
        } else {
            itemWidth = w;
            itemHeight = h / visibleItemCount;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemSize = getItemSize();
        if (data.isEmpty() || itemSize == 0) {
            return;
        }
        int half = visibleItemCount / 2;
        float centreStart = half * itemSize;
        for (int distance = -half - 1; distance <= half + 1; distance++) {
            int index = selectedPosition + distance;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            drawItem(canvas, data, index, distance, moveLength, centreStart + distance * itemSize + moveLength);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float position = horizontal ? event.getX() : event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTouch = position;
                lastTouch = position;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(position - downTouch) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    scrollBy(position - lastTouch);
                }
                lastTouch = position;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    snap();
                } else if (canTap) {
                    tapAt(position);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    snap();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the items by delta pixels; a whole item's move shifts the selection by one. */
    private void scrollBy(float delta) {
        int itemSize = getItemSize();
        if (itemSize == 0) {
            return;
        }
        moveLength += delta;
        while (moveLength >= itemSize && selectedPosition > 0) {
            moveLength -= itemSize;
            selectedPosition--;
        }
        while (moveLength <= -itemSize && selectedPosition < data.size() - 1) {
            moveLength += itemSize;
            selectedPosition++;
        }
        // The ends stop the scroll.
        if ((selectedPosition == 0 && moveLength > 0) || (selectedPosition == data.size() - 1 && moveLength < 0)) {
            moveLength = 0;
        }
        invalidate();
    }

    private void snap() {
        int itemSize = getItemSize();
        if (itemSize > 0 && Math.abs(moveLength) > itemSize / 2f) {
            selectedPosition += moveLength > 0 ? -1 : 1;
            selectedPosition = Math.max(0, Math.min(data.size() - 1, selectedPosition));
        }
        moveLength = 0;
        invalidate();
        notifySelected();
    }

    private void tapAt(float position) {
        int itemSize = getItemSize();
        if (itemSize == 0) {
            return;
        }
        int half = visibleItemCount / 2;
        int distance = (int) Math.floor(position / itemSize) - half;
        int target = selectedPosition + distance;
        if (target < 0 || target >= data.size()) {
            return;
        }
        selectedPosition = target;
        moveLength = 0;
        invalidate();
        notifySelected();
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onItemSelected(this, selectedPosition);
        }
    }
}
