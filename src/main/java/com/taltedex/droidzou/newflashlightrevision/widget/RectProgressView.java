/*
 * Draws a square frame with a circular hole, and inside the hole a pie wedge over the part of the
 * circle that progress has not yet reached. As progress rises from 0 to 1, the clear sector grows
 * clockwise from 12 o'clock. onMeasure fits the shapes into the largest centred square, and
 * setProgress stores a new value and redraws.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.teltenex.flashlight.R;

/*
 * 圆盘自定义控件
 */
public class RectProgressView extends View {
    private float progress;

    private Paint paint;
    private float sweepAngle;

    private RectF bounds;
    private float centerX, centerY, radius;

    private RectF arcRect;

    private PorterDuffXfermode xfermode;

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectProgressView);
        // Index 0 of the styled attributes supplies progress and index 1 the single colour used
        // for every shape.
        progress = typedArray.getFloat(0, 0.0F);
        int color = typedArray.getColor(1, 0xee888888);
        typedArray.recycle();

        sweepAngle = 360 * progress;

        bounds = new RectF();
        arcRect = new RectF();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        if (w > 0 && h > 0) {
            // Shapes use the shorter side s: the frame is the centred s-by-s square, the hole
            // radius is 0.4 s and the wedge radius 0.3 s. Example: 300 x 200 gives bounds 50..250
            // by 0..200, a hole radius of 80 and a wedge square from (90, 40) to (210, 160).
            if (w > h) {
                bounds.set((w - h) / 2.0F, 0, (w + h) / 2.0F, h);
                radius = h * 0.4F;
                float arcRadiusX = h * 0.3F;
                centerX = w / 2.0F;
                centerY = h / 2.0F;

                arcRect.set(centerX - arcRadiusX, centerY - arcRadiusX,
                        centerX + arcRadiusX, centerY + arcRadiusX);
            } else {
                bounds.set(0, (h - w) / 2.0F, w, (h + w) / 2.0F);
                radius = w * 0.4F;
                float arcRadiusY = w * 0.3F;
                centerX = w / 2.0F;
                centerY = h / 2.0F;

                arcRect.set(centerX - arcRadiusY, centerY - arcRadiusY,
                        centerX + arcRadiusY, centerY + arcRadiusY);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // bounds stays empty until a measure with positive width and height, so nothing is drawn
        // before then.
        if (!bounds.isEmpty()) {
            //绘制阴影部分
            canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
            // The corners round by an eighth of the view height.
            canvas.drawRoundRect(bounds, getHeight() / 8.0F, getHeight() / 8.0F, paint);
            paint.setXfermode(xfermode);
            // Drawn in XOR mode inside the separate layer, the circle cancels the square where
            // they overlap, leaving a hole; clearing the mode afterwards lets the wedge draw
            // normally.
            canvas.drawCircle(centerX, centerY, radius, paint);
            paint.setXfermode(null);
            canvas.restore();

            //绘制进度
            sweepAngle = 360 * progress;
            // The wedge starts sweepAngle degrees clockwise from the top and spans the rest of the
            // circle back to the top: progress 0.25 starts at 3 o'clock and covers 270 degrees,
            // progress 0 fills the disc, and progress 1 draws nothing.
            canvas.drawArc(arcRect, -90 + sweepAngle, 360 - sweepAngle, true, paint);
        }
    }

    /**
     * Any float is accepted; the next draw turns it into an angle of 360 times the value.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
