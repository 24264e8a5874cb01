/*
 * Draws each Bitmap of a scrolling picker into its item slot in one of three modes: mode 1
 * stretches it over the item, mode 3 draws it at a custom size centred in the item, and any other
 * value (2 by default) fits it while keeping its aspect ratio. The bounds across the scroll axis
 * are set in onSizeChanged, setDrawMode or setCustomSize and kept in dstRect or customRect.
 * drawItem fills in the bounds along the scroll axis for each item from its offset. applyScale
 * then resizes a copy about its centre, between minScale and maxScale, depending on the item's
 * area and offset.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.widget.res.R;

import java.util.List;

public class BitmapScrollPicker extends PickerSelectionEvents<Bitmap> {

    // 绘制模式: 1 填满item, 2 保持比例完整绘制, 3 自定义大小
    private int drawMode = 2;

    /**
     * Cached from the measured size in onSizeChanged. setDrawMode and setCustomSize read them, so
     * they are zero before the first size change.
     */
    private int viewWidth, viewHeight;

    /**
     * When both factors are 1, applyScale changes nothing. When they are equal, every item gets
     * that same factor.
     */
    private float minScale = 1f;
    private float maxScale = 1f;

    /**
     * -1 means unset. In mode 3, onSizeChanged replaces both with the full view size, but only
     * when customWidth is still -1.
     */
    private int customWidth = -1;
    private int customHeight = -1;


    /**
     * Reused on every draw so that nothing is allocated while drawing. srcRect keeps left and top
     * at 0, dstRect and customRect keep their cross-axis bounds between calls, and drawRect is the
     * scaled copy that is actually drawn.
     */
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private Rect customRect = new Rect();
    private Rect drawRect = new Rect();


    public BitmapScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BitmapScrollPicker);
            // Indices into the BitmapScrollPicker styleable; an attribute that is absent keeps the
            // field default.
            drawMode = a.getInt(1, drawMode);
            customWidth = a.getDimensionPixelOffset(2, customWidth);
            customHeight = a.getDimensionPixelOffset(0, customHeight);
            minScale = a.getFloat(4, minScale);
            maxScale = a.getFloat(3, maxScale);

            // image min/max scale
            a.recycle();
        }
    }


    public BitmapScrollPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Mode 1 spans the whole view across the scroll axis.
        if (drawMode == 1) {
            if (isHorizontal()) {
                dstRect.top = 0;
                dstRect.bottom = viewHeight;
            } else {
                dstRect.left = 0;
                dstRect.right = viewWidth;
            }
        } else if (drawMode == 3) {
            if (customWidth == -1) {
                customWidth = viewWidth;
                customHeight = viewHeight;
            }
            setCustomSize(customWidth, customHeight);
        } else {
            // Mode 2 and any unknown mode centre an extent equal to the smaller of the view's
            // cross size and the item size. Vertical with width 400 and item height 120 gives left
            // 140 and right 260.
            int length;
            if (isHorizontal()) {
                length = Math.min(viewHeight, getItemWidth());
            } else {
                length = Math.min(viewWidth, getItemHeight());
            }
            if (isHorizontal()) {
                dstRect.top = (viewHeight / 2) - (length / 2);
                dstRect.bottom = (viewHeight / 2) + (length / 2);
            } else {
                dstRect.left = (viewWidth / 2) - (length / 2);
                dstRect.right = (viewWidth / 2) + (length / 2);
            }
        }
    }


    @Override
    public void drawItem(Canvas canvas, List<Bitmap> data, int index, int area, float offsetCurved, float offsetMove) {
        // The item length along the scroll axis. offsetMove is used as the item's start, so each
        // bitmap lands in [offsetMove, offsetMove + length].
        int length = getItemSize();

        Bitmap bitmap = data.get(index);
        srcRect.right = bitmap.getWidth();
        srcRect.bottom = bitmap.getHeight();
        if (drawMode == 1) {
            // 将图片填满item矩形
            int margin = 0;
            if (isHorizontal()) {
                dstRect.left = (int) offsetMove + margin;
                dstRect.right = (int) (length + offsetMove - margin);
            } else {
                dstRect.top = (int) offsetMove + margin;
                dstRect.bottom = (int) (length + offsetMove - margin);
            }
            drawRect.set(dstRect);
            applyScale(drawRect, area, length, offsetCurved);
            canvas.drawBitmap(bitmap, srcRect, drawRect, null);
        } else if (drawMode == 3) {
            int margin;
            if (isHorizontal()) {
                // Centres the custom size inside the item. A custom size larger than the item
                // gives a negative margin, so the rectangle reaches past the item on both sides.
                margin = (length - customWidth) / 2;
                customRect.left = (int) offsetMove + margin;
                customRect.right = margin + (int) offsetMove + customWidth;
            } else {
                margin = (length - customHeight) / 2;
                customRect.top = (int) offsetMove + margin;
                customRect.bottom = margin + (int) offsetMove + customHeight;
            }
            drawRect.set(customRect);
            applyScale(drawRect, area, length, offsetCurved);
            canvas.drawBitmap(bitmap, srcRect, drawRect, null);
        } else {
            // 保证图片的原始比例不变以最长边为边长完整的绘制到结果中
            int margin;
            if (isHorizontal()) {
                // Along the scroll axis the bitmap is scaled by the ratio of the preset cross
                // extent to its matching side, which keeps its aspect ratio. Horizontal with
                // height 100, a 200x100 bitmap and length 300 gives width 200 and margin 50, so
                // the rectangle spans offset+50 to offset+250.
                margin = (int) ((length - dstRect.height() * 1.0f / bitmap.getHeight() * bitmap.getWidth()) / 2f);
            } else {
                margin = (int) ((length - dstRect.width() * 1.0f / bitmap.getWidth() * bitmap.getHeight()) / 2f);
            }
            if (isHorizontal()) {
                dstRect.left = (int) (margin + offsetMove);
                dstRect.right = (int) (length + offsetMove - margin);
            } else {
                dstRect.top = (int) (margin + offsetMove);
                dstRect.bottom = (int) (length + offsetMove - margin);
            }
            drawRect.set(dstRect);
            applyScale(drawRect, area, length, offsetCurved);
            canvas.drawBitmap(bitmap, srcRect, drawRect, null);
        }
    }


    /**
     * Moves each side inward by (1 - factor) * size / 2, so the rectangle keeps its centre; a
     * factor above 1 moves the sides outward. The fourth parameter receives drawItem's
     * offsetCurved.
     */
    private void applyScale(Rect dstRect, int area, int length, float offsetMove) {
        if (minScale != 1 || maxScale != 1) {
            float left, right, top, bottom;
            // Equal bounds use a fixed factor: minScale 0.8 on a 100px-wide rectangle trims 10px
            // from each side.
            if (minScale == maxScale) {
                left = (dstRect.width() - (minScale * dstRect.width())) / 2;
                right = left;
                top = (dstRect.height() - (minScale * dstRect.height())) / 2;
                bottom = top;
                dstRect.left = (int) (dstRect.left + left);
                dstRect.right = (int) (dstRect.right - right);
                dstRect.top = (int) (dstRect.top + top);
                dstRect.bottom = (int) (dstRect.bottom - bottom);
            } else {
                // For areas -1 and 1, when the offset points the same way as the area (negative
                // for -1, positive for 1), minScale is applied and the method returns.
                if (area == -1 || area == 1) {
                    if ((area == -1 && offsetMove < 0) || (area == 1 && offsetMove > 0)) {
                        left = (dstRect.width() - (minScale * dstRect.width())) / 2;
                        right = left;
                        top = (dstRect.height() - (minScale * dstRect.height())) / 2;
                        bottom = top;
                        dstRect.left = (int) (dstRect.left + left);
                        dstRect.right = (int) (dstRect.right - right);
                        dstRect.top = (int) (dstRect.top + top);
                        dstRect.bottom = (int) (dstRect.bottom - bottom);
                        return;
                    }
                    // Otherwise the factor grows from minScale toward maxScale as |offset| nears
                    // length. With min 0.5, max 1 and offset 30 of 120, percent is 0.25 and the
                    // factor is 0.625.
                    float percent = Math.abs(offsetMove) / length;
                    left = (dstRect.width() - (minScale + percent * (maxScale - minScale)) * dstRect.width()) / 2;
                    right = left;
                    top = (dstRect.height() - (minScale + percent * (maxScale - minScale)) * dstRect.height()) / 2;
                    bottom = top;
                } else if (area == 0) {
                    // Area 0 reverses this: the factor is maxScale at zero offset and falls as
                    // |offset| grows. Offset 30 of 120 gives percent 0.75 and, with the bounds
                    // above, a factor of 0.875.
                    float percent = (length - Math.abs(offsetMove)) / length;
                    left = (dstRect.width() - (minScale + percent * (maxScale - minScale)) * dstRect.width()) / 2;
                    right = left;
                    top = (dstRect.height() - (minScale + percent * (maxScale - minScale)) * dstRect.height()) / 2;
                    bottom = top;
                } else {
                    left = (dstRect.width() - (minScale * dstRect.width())) / 2;
                    right = left;
                    top = (dstRect.height() - (minScale * dstRect.height())) / 2;
                    bottom = top;
                }
                // The int casts truncate, so sides can land up to a pixel off the exact scaled
                // size.
                dstRect.left = (int) (dstRect.left + left);
                dstRect.right = (int) (dstRect.right - right);
                dstRect.top = (int) (dstRect.top + top);
                dstRect.bottom = (int) (dstRect.bottom - bottom);
            }
        }
    }


    /**
     * Sets the same cross-axis bounds as onSizeChanged from the cached view size, then redraws.
     * Mode 3 leaves customRect as it is, so a later setCustomSize call is what positions it.
     */
    public void setDrawMode(int drawMode) {
        int length;
        if (isHorizontal()) {
            length = Math.min(viewHeight, getItemWidth());
        } else {
            length = Math.min(viewWidth, getItemHeight());
        }
        this.drawMode = drawMode;
        if (this.drawMode == 1) {
            if (isHorizontal()) {
                dstRect.top = 0;
                dstRect.bottom = viewHeight;
            } else {
                dstRect.left = 0;
                dstRect.right = viewWidth;
            }
        } else if (this.drawMode != 3) {
            if (isHorizontal()) {
                dstRect.top = (viewHeight / 2) - (length / 2);
                dstRect.bottom = (viewHeight / 2) + (length / 2);
            } else {
                dstRect.left = (viewWidth / 2) - (length / 2);
                dstRect.right = (viewWidth / 2) + (length / 2);
            }
        }
        invalidate();
    }


    /**
     * Centres customRect across the scroll axis and stores the size that drawItem uses along it.
     * Horizontal with view height 200 and customHeight 80 gives top 60 and bottom 140.
     */
    public void setCustomSize(int customWidth, int customHeight) {
        if (isHorizontal()) {
            customRect.top = (viewHeight - customHeight) / 2;
            customRect.bottom = (viewHeight - customHeight) / 2 + customHeight;
        } else {
            customRect.left = (viewWidth - customWidth) / 2;
            customRect.right = (viewWidth - customWidth) / 2 + customWidth;
        }
        this.customWidth = customWidth;
        this.customHeight = customHeight;
        invalidate();
    }


    public int getDrawMode() {
        return drawMode;
    }


    public float getMinScale() {
        return minScale;
    }


    public float getMaxScale() {
        return maxScale;
    }

}
