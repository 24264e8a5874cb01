/*
 * Draws a rounded square centered in the view with a circular hole cut out of it, and inside the
 * hole a pie wedge for the part of the progress not yet done. onMeasure sizes the square, hole and
 * pie from the shorter side, and onDraw paints them. setProgress stores a new fraction and
 * requests a redraw.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taltedex.droidzou.newsimpleflashlightrevision.AttrStyles;

public class RectProgressView extends View {
    private RectF arcRect;
    private RectF bounds;

    private Paint paint;
    /**
     * Degrees already done, recomputed from progress inside onDraw.
     */
    private float angle;

    /**
     * Fraction where 1 maps to a full 360 degrees.
     */
    private float progress;

    private PorterDuffXfermode xfermode;

    private float radius;
    private float centerX;
    private float centerY;

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attribute index 0 is the initial progress (default 0) and index 1 the paint color.
        TypedArray attributes = context.obtainStyledAttributes(attrs, AttrStyles.Styleable.RectProgressView);
        progress = attributes.getFloat(0, 0);
        int color = attributes.getColor(1, 0xEE888888);
        attributes.recycle();

        angle = progress * 360;

        bounds = new RectF();
        arcRect = new RectF();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds stay empty until onMeasure sees a positive size, so nothing is drawn before then.
        if (!bounds.isEmpty()) {
            // The separate layer confines the XOR to these two shapes, so the circle, drawn with
            // the same paint, clears the overlap and leaves a hole in the square.
            canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
            // Corner radius is an eighth of the view height.
            canvas.drawRoundRect(bounds, getHeight() / 8f, getHeight() / 8f, paint);
            paint.setXfermode(xfermode);

            canvas.drawCircle(centerX, centerY, radius, paint);
            paint.setXfermode(null);
            canvas.restore();

            angle = progress * 360;
            // The wedge starts at 12 o'clock plus the angle done and sweeps the rest; at progress
            // 0.25 it runs clockwise from 3 o'clock through 270 degrees back to 12.
            canvas.drawArc(arcRect, -90 + angle, 360 - angle, true, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float rectPadding;
        if (width > 0 && height > 0) {
            if (width > height) {
                // For a 200x100 view the square is (50,0)-(150,100), the hole radius is 40 and the
                // pie square is 60 wide around (100,50).
                bounds.set((width - height) / 2f, 0, (width + height) / 2f, height);

                radius = height * 0.4f;
                rectPadding = height * 0.3f;
            } else {
                bounds.set(0, (height - width) / 2f, width, (width + height) / 2f);

                radius = width * 0.4f;
                rectPadding = width * 0.3f;
            }

            centerX = width / 2f;
            centerY = height / 2f;
            arcRect.set(centerX - rectPadding, centerY - rectPadding, centerX + rectPadding, centerY + rectPadding);
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
