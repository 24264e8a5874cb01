/*
 * Draws a single dot image: centred on the first draw, and afterwards at the position held in
 * globuleX and globuleY, so callers move it by setting those coordinates. Only setGlobuleY
 * requests a redraw, so a caller moving both axes sets X first and then Y.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.teltenex.flashlight.R;

/**
 * 可移动实心圆点
 */

public class LevelView extends View {
    /**
     * Decoded in the constructor, decoded again in `onAttachedToWindow` if needed, and recycled in
     * `onDetachedFromWindow`.
     */
    public Bitmap globuleBitmap;
    public float bitmapWidth;
    public float bitmapHeight;
    private float globuleX;
    private float globuleY;
    private boolean firstDraw = true;

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadBitmap();
    }

    private void loadBitmap(){
        //处理颜色圆点
       globuleBitmap = BitmapFactory
                .decodeResource(getResources(), R.mipmap.center_globule);
        // The image size is cached so onDraw can centre the dot.
        bitmapWidth = globuleBitmap.getWidth();
        bitmapHeight = globuleBitmap.getHeight();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //如果是第一次刷新，则将位置设置为中心
        if(firstDraw){
            // The first draw always centres the image using the measured size, whatever globuleX
            // and globuleY hold; later draws use them as the image's top-left corner.
            canvas.drawBitmap(globuleBitmap, this.getMeasuredWidth() / 2.0f - bitmapWidth / 2.0f, this.getMeasuredHeight() / 2.0f - bitmapHeight / 2.0f, null);
            firstDraw = false;
        }else{
            canvas.drawBitmap(globuleBitmap, globuleX, globuleY, null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the image that a detach recycled, so a view attached again can draw.
        if (globuleBitmap == null) {
            loadBitmap();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        globuleBitmap.recycle();
        globuleBitmap = null;
    }

    public float getGlobuleX() {
        return globuleX;
    }

    /**
     * Stores X only; the new position shows once something triggers a redraw, such as setGlobuleY.
     */
    public void setGlobuleX(float globuleX) {
        this.globuleX = globuleX;
    }

    public float getGlobuleY() {
        return globuleY;
    }

    public void setGlobuleY(float globuleY) {
        this.globuleY = globuleY;
        invalidate();
    }

}
