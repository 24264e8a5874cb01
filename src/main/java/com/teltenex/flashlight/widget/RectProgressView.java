/*
 * Draws a progress indicator as a rounded square with a circular hole cut through it. Inside the
 * hole, a pie wedge covers the part not yet done. onMeasure centres a square on the shorter side
 * and derives the hole and wedge bounds from it. onDraw cuts the hole with XOR inside its own
 * layer, then draws the wedge. The progress and progressColor attributes are read once at
 * construction; setProgress later replaces the progress and redraws.
 */
package com.teltenex.flashlight.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.teltenex.flashlight.R;

/**
 * 圆形进度条
 *
 */
public class RectProgressView extends View {

    /**
     * Treated as a fraction of a full turn, since it is multiplied by 360, e.g. 0.25 gives 90
     * degrees.
     */
    private float progress;//需要绘制的进度
    private Paint paint;//绘图画笔
    /**
     * Where the circle overlaps the already-drawn square, XOR leaves both transparent, which
     * punches the hole.
     */
    private PorterDuffXfermode clearMode;//异或模式
    private float centerX;
    private float centerY;
    private float radius;
    private float sweepAngle;
    private RectF bounds;//绘制圆角矩形所需的rect
    private RectF arcBounds;//用以绘制扇形的rect

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectProgressView);
        progress = typedArray.getFloat(R.styleable.RectProgressView_progress, 0);
        // The default colour applies when the attribute is absent.
        int color = typedArray.getColor(R.styleable.RectProgressView_progressColor, 0xee888888);
        typedArray.recycle();
        sweepAngle = 360 * progress;

        bounds = new RectF();//绘制圆角矩形所需的rect
        arcBounds = new RectF();//用以绘制扇形的rect
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);//异或模式
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds stay empty until onMeasure sees a positive width and height, so nothing is
        // drawn before that.
        if (!bounds.isEmpty()) {
            // The separate layer limits the XOR to the square's own pixels instead of whatever is
            // already on the canvas.
            canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
            // The corner radius comes from the full view height, not the square side, e.g. 10 px
            // for an 80 px tall view.
            canvas.drawRoundRect(bounds, getHeight() / 8f, getHeight() / 8f, paint);
            paint.setXfermode(clearMode);
            canvas.drawCircle(centerX, centerY, radius, paint);
            // The transfer mode is cleared so the wedge draws as a plain fill.
            paint.setXfermode(null);
            canvas.restore();
            // The wedge starts where the elapsed part ends and sweeps clockwise back to the top.
            // For example, progress 0.25 starts at 0 degrees (three o'clock) and sweeps 270,
            // leaving the 12-to-3 quarter open. Progress 0 draws a full disc and 1 draws nothing.
            sweepAngle = 360 * progress;
            //绘制扇形
            canvas.drawArc(arcBounds, -90 + sweepAngle, 360 - sweepAngle, true, paint);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specWidthSize = getMeasuredWidth();
        int specHeightSize = getMeasuredHeight();
        if (specWidthSize > 0 && specHeightSize > 0) {
            // In a wide view the square is as tall as the view and centred horizontally, e.g.
            // 200x100 gives bounds 50..150 by 0..100, a hole of radius 40 and a wedge of radius
            // 30, leaving a 10 px ring around the wedge.
            if (specWidthSize > specHeightSize) {
                bounds.set((specWidthSize - specHeightSize) / 2f, 0, (specWidthSize + specHeightSize) / 2f, specHeightSize);
                radius = specHeightSize * 0.4f;
                float arcHeight = specHeightSize * 0.3f;
                centerX = specWidthSize / 2f;
                centerY = specHeightSize / 2f;
                arcBounds.set(centerX - arcHeight, centerY - arcHeight,
                        centerX + arcHeight, centerY + arcHeight);
            } else {

               // In a tall or square view the square is as wide as the view and centred
               // vertically.
               bounds.set(0, (specHeightSize - specWidthSize) / 2f, specWidthSize, (specWidthSize + specHeightSize) / 2f);
                radius = specWidthSize * 0.4f;
                float arcWidth = specWidthSize * 0.3f;
                centerX = specWidthSize / 2f;
                centerY = specHeightSize / 2f;
                arcBounds.set(centerX - arcWidth, centerY - arcWidth,
                        centerX + arcWidth, centerY + arcWidth);
            }

        }

    }

    /**
     * 对外提供更新进度的方法
     *
     * @param progress
     */
    public void setProgress(float progress) {
        // The value is stored as given, and the wedge angle is recomputed from it on the next
        // draw.
        this.progress = progress;
        invalidate();
    }
}
