/*
 * Draws each bitmap item of a scrolling picker inside the slot the base picker gives it, in one of
 * three modes: stretched across the slot, centred with the bitmap's aspect ratio kept, or fitted
 * to a fixed-size box. onSizeChanged and setDrawMode set the cross-axis edges of the shared target
 * rects. drawItem sets the scroll-axis edges for each item. applyScale then shrinks a copy about
 * its centre, so items grow or shrink as they near the selected position. Mode and sizes come from
 * layout attributes or the setters.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.taltedex.droidzou.newsimpleflashlightrevision.AttrStyles;

import java.util.List;

public class BitmapScrollPicker extends ScrollPicker<Bitmap> {

    /**
     * Cached by onSizeChanged and read by setFixedSize and setDrawMode, so both are 0 before the
     * first size change.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * 绘制模式
     * 1 填充
     * 2 缩放居中
     * 3 指定宽高
     */
    private int drawMode = 2;

    /**
     * 最小缩放倍数
     */
    private float minScale = 1f;

    /**
     * 最大缩放倍数
     */
    private float maxScale = 1f;

    /**
     * -1 means unset; in fixed mode onSizeChanged then falls back to the whole view size.
     */
    private int fixedWidth = -1;
    private int fixedHeight = -1;

    // 位图边框
    private Rect bitmapRect = new Rect();
    // 绘制位图的边框
    private Rect drawRect = new Rect();

    // 绘制位图在某个范围内
    private Rect fixedRect = new Rect();
    // 缩放后位图的边框
    private Rect tempRect = new Rect();

    public BitmapScrollPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BitmapScrollPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    /**
     *
     *
     * @param rect
     * @param relativePosition 相对于选中项的位置：-1、0 或 1
     * @param itemSize 每项的大小
     * @param moveOffset 移动的偏移距离
     */
    private void applyScale(Rect rect, int relativePosition, int itemSize, float moveOffset){
        // Both scales at 1 leave the rect unchanged.
        if (minScale == 1 && maxScale == 1) {
            return;
        }
        // Equal scales shrink every item by the same factor whatever its position. Rect fields are
        // ints, so each compound assignment truncates the float half-difference.
        if (minScale == maxScale) {
            float wh = rect.width() - minScale * rect.width();
            rect.left += wh / 2;
            rect.right -= wh / 2;
            wh = rect.height() - minScale * rect.height();
            rect.top += wh / 2;
            rect.bottom -= wh / 2;
        } else {
            // Positions other than -1, 0 and 1 always get minScale. Position 0 is the selected
            // item: it is at maxScale when moveOffset is 0 and falls linearly to minScale as the
            // offset reaches a whole item. For example, with itemSize 100, minScale 0.6, maxScale
            // 1 and moveOffset 25, the ratio is 0.75 and the factor 0.9, so a 100-wide rect loses
            // 5 on each side.
            if (relativePosition != -1 && relativePosition != 1) {
                if (relativePosition == 0) {
                    //越靠近中间越大
                    float ratio = (itemSize - Math.abs(moveOffset)) / itemSize;
                    float wh = (rect.width() - (minScale + (maxScale - minScale) * ratio) * rect.width());
                    rect.left += wh / 2;
                    rect.right -= wh / 2;
                    wh = (rect.height() - (minScale + ratio * (maxScale - minScale)) * rect.height());
                    rect.top += wh / 2;
                    rect.bottom -= wh / 2;
                } else {
                    float wh = rect.width() - minScale * rect.width();
                    rect.left += wh / 2;
                    rect.right -= wh / 2;
                    wh = rect.height() - minScale * rect.height();
                    rect.top += wh / 2;
                    rect.bottom -= wh / 2;
                }
            } else {
                // A neighbour moving away from the centre stays at minScale. One moving toward it
                // grows with the offset's share of an item and reaches maxScale after a whole
                // item.
                if ((relativePosition == -1 && moveOffset < 0)|| (relativePosition == 1 && moveOffset > 0)) {
                    //远离中间，保持最小
                    float wh = rect.width() - minScale * rect.width();
                    rect.left += wh / 2;
                    rect.right -= wh / 2;
                    wh = rect.height() - minScale * rect.height();
                    rect.top += wh / 2;
                    rect.bottom -= wh / 2;
                } else {
                    float ratio = Math.abs(moveOffset) / itemSize;
                    float wh = (rect.width() - (minScale + (maxScale - minScale) * ratio) * rect.width());
                    rect.left += wh / 2;
                    rect.right -= wh / 2;
                    wh = (rect.height() - (minScale + ratio * (maxScale - minScale)) * rect.height());
                    rect.top += wh / 2;
                    rect.bottom -= wh / 2;
                }
            }
        }
    }

    /**
     * Attributes are read by position in the styleable array: 0 fixed height, 1 draw mode, 2 fixed
     * width, 3 max scale, 4 min scale. Each keeps its field default when absent.
     */
    private void loadAttributes(AttributeSet attrs){
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,AttrStyles.Styleable.BitmapScrollPicker);
            drawMode = typedArray.getInt(1,drawMode);
            fixedWidth = typedArray.getDimensionPixelOffset(2,fixedWidth);
            fixedHeight = typedArray.getDimensionPixelOffset(0,fixedHeight);
            minScale = typedArray.getFloat(4,minScale);
            maxScale = typedArray.getFloat(3,maxScale);
            typedArray.recycle();
        }
    }

    /**
     *
     * 设置指定的固定区域
     *
     * @param width
     * @param height
     */
    public void setFixedSize(int width,int height){
        // Only the cross-axis edges are set here, centred in the view; drawItem sets the
        // scroll-axis edges for each item. For example, a view 300 high with a height of 100 gives
        // top 100 and bottom 200.
        if (isHorizontal()) {
            fixedRect.top = (viewHeight - height)/2;
            fixedRect.bottom = (viewHeight - height)/2 + height;
        }else {
            fixedRect.left = (viewWidth - width)/2;
            fixedRect.right = (viewWidth - width)/2 + width;
        }
        fixedWidth = width;
        fixedHeight = height;
        invalidate();
    }

    @Override
    public void drawItem(Canvas canvas, List<Bitmap> buff, int currentPosition, int relativePosition, float moveOffset, float offset) {
        Bitmap bitmap;
        int itemSize = getItemSize();
        float zoomFactor;
        bitmap = buff.get(currentPosition);
        // bitmapRect keeps left and top at 0, so the whole bitmap is always the source region.
        bitmapRect.right = bitmap.getWidth();
        bitmapRect.bottom = bitmap.getHeight();

        if (drawMode == 1) {
            //以填充的方式绘制
            if (isHorizontal()) {
                // The slot runs from offset to offset plus the item size; the cross axis was set
                // to the whole view by onSizeChanged or setDrawMode.
                drawRect.left = (int) offset + 0;
                drawRect.right = (int) (itemSize + offset - 0);
            } else {
                drawRect.top = (int) offset + 0;
                drawRect.bottom = (int) (itemSize + offset - 0);
            }
            // Scaling works on a copy, so the cross-axis edges kept in drawRect stay unscaled for
            // later items.
            tempRect.set(drawRect);
            applyScale(tempRect, relativePosition, itemSize, moveOffset);
            canvas.drawBitmap(bitmap, bitmapRect, tempRect, null);
        } else if (drawMode == 3) {
            //固定大小绘制
            if (isHorizontal()) {
                // Centres the fixed box in the slot: with itemSize 120 and fixedWidth 80 the
                // margin is 20, so the box spans offset + 20 to offset + 100.
                int wh1 = (itemSize - fixedWidth) / 2;
                fixedRect.left = (int) offset + wh1;
                fixedRect.right = wh1 + (int) offset + fixedWidth;
            } else {
                int wh1 = (itemSize - fixedHeight) / 2;
                fixedRect.top = (int) offset + wh1;
                fixedRect.bottom = wh1 + (int) offset + fixedHeight;
            }
            tempRect.set(fixedRect);
            applyScale(tempRect, relativePosition, itemSize, moveOffset);
            canvas.drawBitmap(bitmap, bitmapRect, tempRect, null);
        } else {
            // 以居中的方式绘制
            int wh;
            if (isHorizontal()) {
                // The cross-axis size of drawRect over the bitmap's gives the zoom, and the
                // bitmap's scroll-axis length times that zoom is centred in the slot. For example,
                // horizontal, with drawRect 100 high, a 50 by 200 bitmap and itemSize 100, the
                // zoom is 0.5 and the scaled width 25. The margin is (int) 37.5 = 37, so the item
                // spans offset + 37 to offset + 63.
                zoomFactor = drawRect.height() * 1.0f / bitmap.getHeight();
                wh = (int)((itemSize - zoomFactor * bitmap.getWidth()) / 2.0f);
            } else {
                zoomFactor = drawRect.width() * 1.0f / bitmap.getWidth();
                wh = (int)((itemSize - zoomFactor * bitmap.getHeight()) / 2.0f);
            }
            if (isHorizontal()) {
                drawRect.left = (int) (wh + offset);
                drawRect.right = (int) (itemSize + offset - wh);
            } else {
                drawRect.top = (int) (wh + offset);
                drawRect.bottom = (int) (itemSize + offset - wh);
            }

            tempRect.set(drawRect);
            applyScale(tempRect, relativePosition, itemSize, moveOffset);
            canvas.drawBitmap(bitmap, bitmapRect, tempRect, null);
        }
    }

    public int getDrawMode(){
        return drawMode;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //当view大小发生变化（或者第一次布局）时会被调用
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (drawMode == 1) {
            if (isHorizontal()) {
                drawRect.top = 0;
                drawRect.bottom = viewHeight;
            } else {
                drawRect.left = 0;
                drawRect.right = viewWidth;
            }
        } else if (drawMode == 3) {
            // Only fixedWidth is tested; when it is unset, both fixed sizes take the whole view
            // size.
            if (fixedWidth == -1) {
                fixedWidth = viewWidth;
                fixedHeight = viewHeight;
            }
            setFixedSize(fixedWidth, fixedHeight);
        } else {

            int wh;
            if (isHorizontal()) {
                // The centred box's cross-axis side is the smaller of the view's cross size and
                // the item's length. For example, a view 301 high with wh 101 gives top 150 - 50 =
                // 100 and bottom 200, because of integer halving.
                wh = Math.min(viewHeight, getItemWidth());
            } else {
                wh = Math.min(viewWidth, getItemHeight());
            }
            if (isHorizontal()) {
                drawRect.top = viewHeight / 2 - wh / 2;
                drawRect.bottom = viewHeight / 2 + wh / 2;
            } else {
                drawRect.left = viewWidth / 2 - wh / 2;
                drawRect.right = viewWidth / 2 + wh / 2;
            }
        }
    }

    /**
     * Repeats the cross-axis setup of onSizeChanged for the new mode, using the cached view size.
     * Fixed mode keeps whatever fixedRect edges the last setFixedSize gave.
     */
    public void setDrawMode(int drawMode) {
        int wh;
        if (isHorizontal()) {
            wh = Math.min(viewHeight, getItemWidth());
        } else {
            wh = Math.min(viewWidth, getItemHeight());
        }
        this.drawMode = drawMode;
        if (this.drawMode == 1) {
            if (isHorizontal()) {
                drawRect.top = 0;
                drawRect.bottom = viewHeight;
            } else {
                drawRect.left = 0;
                drawRect.right = viewWidth;
            }
        } else if (this.drawMode == 3) {
        } else {
            if (isHorizontal()) {
                drawRect.top = viewHeight / 2 - wh / 2;
                drawRect.bottom = viewHeight / 2 + wh / 2;
            } else {
                drawRect.left = viewWidth / 2 - wh / 2;
                drawRect.right = viewWidth / 2 + wh / 2;
            }
        }

        invalidate();
    }
}
