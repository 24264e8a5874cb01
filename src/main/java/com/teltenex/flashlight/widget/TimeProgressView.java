/*
 * Draws a 140-degree gauge arc starting at 200 degrees on the Canvas angle scale: its first part
 * is filled in proportion to percent in one color, and the rest in another. setPercent stores the
 * value and requests a redraw.
 */
package com.teltenex.flashlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

public class TimeProgressView extends View {

    protected Paint paint;
    protected float strokeWidth;
    protected RectF arcBounds;
    private float percent = 0.5f;

    public TimeProgressView(Context context) {
        this(context, null);
    }

    public TimeProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        arcBounds = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 3 dp converted to pixels; the same amount insets the arc so the round-capped stroke
        // stays inside the view.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is used for both sides, so the bounds are square; e.g. width 100 with a 9 px
        // stroke gives 9..91.
        float right = getWidth() - strokeWidth;
        arcBounds.set(strokeWidth, strokeWidth, right, right);
        // E.g. percent 0.5 fills 70 degrees from 200 to 270, and the remaining 70 run to 340.
        float sweep = percent * 140;
        paint.setColor(0xFF32DA87);
        canvas.drawArc(arcBounds, 200, sweep, false, paint);
        paint.setColor(0xFF292936);
        canvas.drawArc(arcBounds, 200 + sweep, 140 - sweep, false, paint);
    }

    public void setPercent(float percent) {
        // Values of 1 or more are stored as 1; smaller values, negatives included, are kept as
        // given.
        if (percent >= 1f) {
            this.percent = 1f;
        } else {
            this.percent = percent;
        }
        invalidate();
    }
}
