/*
 * Draws a ball bitmap loaded from resources: centred on the first draw, then at the top-left
 * coordinates given through setGlobuleX and setGlobuleY. Only setGlobuleY invalidates, so callers
 * set X first and Y second. The bitmap is recycled and cleared on detach and reloaded on reattach.
 */
package com.teltenex.flashlight.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.teltenex.flashlight.R;

public class LevelView extends View {
    /**
     * 中心小球图片
     */
    public Bitmap globule;
    /**
     * Sizes are cached at load time and used to centre the first draw.
     */
    public float globuleWidth;
    public float globuleHeight;
    /**
     * 中心小球图片的当前坐标点
     */
    private float globuleX;
    private float globuleY;
    /**
     * 是否为画布上首次绘图
     */
    private boolean firstDraw = true;

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadGlobule();
    }

    private void loadGlobule() {
        globule = BitmapFactory.decodeResource(getResources(), R.mipmap.center_globule);
        globuleWidth = globule.getWidth();
        globuleHeight = globule.getHeight();
    }

    public float getGlobuleX() {
        return globuleX;
    }

    public float getGlobuleY() {
        return globuleY;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bitmap is null after a detach, so reattaching reloads it.
        if (globule == null) {
            loadGlobule();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is freed on detach. loadGlobule runs from the constructor and on attach.
        globule.recycle();
        globule = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first frame centres the ball; later frames use the stored coordinates as its
        // top-left corner.
        if (firstDraw) {
            canvas.drawBitmap(globule,
                    getMeasuredWidth() / 2.0f - globuleWidth / 2.0f,
                    getMeasuredHeight() / 2.0f - globuleHeight / 2.0f,
                    null);
            firstDraw = false;
        } else {
            canvas.drawBitmap(globule, globuleX, globuleY, null);
        }
    }

    /**
     * No invalidate here; the new X shows on the next redraw, which setGlobuleY triggers.
     */
    public void setGlobuleX(float globuleX) {
        this.globuleX = globuleX;
    }

    public void setGlobuleY(float globuleY) {
        this.globuleY = globuleY;
        invalidate();
    }

}
