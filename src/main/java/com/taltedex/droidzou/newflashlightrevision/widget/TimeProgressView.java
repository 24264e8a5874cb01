/*
 * Draws an upper arc from 200° to 340°, measured clockwise from three o'clock, with a 3 dp
 * round-capped stroke. The first 140 × percent degrees are green and the rest dark grey, and
 * setPercent stores the fraction and redraws.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class TimeProgressView extends View {

    protected Paint paint;
    protected RectF arcBounds;
    protected float strokeWidth;
    private float percent = 0.5f;

    public TimeProgressView(Context context) {
        this(context, null);
    }

    public TimeProgressView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TimeProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    private void initPaint(Context context) {
        arcBounds = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are inset by one stroke width and sized from the view's width alone, so the arc
        // is circular; width 300 with a 6 px stroke gives 6 to 294.
        float inset =  + strokeWidth;
        float width = getWidth() - strokeWidth;
        arcBounds.set(inset, inset, width, width);
        // percent 0.5 gives 70°: green from 200° to 270°, grey from 270° to 340°.
        float degree = 140 * percent;
        paint.setColor(0xFF32DA87);
        canvas.drawArc(arcBounds, 200, degree, false, paint);
        paint.setColor(0xFF292936);
        canvas.drawArc(arcBounds, 200 + degree, 140 - degree, false, paint);
    }

    public void setPercent(float percent) {
        // Values of 1 or more are stored as 1.
        if(percent >= 1f){
            this.percent = 1f;
        } else {
            this.percent = percent;
        }
        invalidate();
    }
}
