/*
 * Draws a vertical ruler with two scales and two draggable green marker lines with a translucent
 * band between them. Millimetre ticks with centimetre labels run along the right edge, and
 * tenth-of-an-inch ticks with inch labels run along the left edge. The constructor turns the
 * display's xdpi into pixel spacings and turns dp values into tick sizes. onSizeChanged records
 * the view size and its top on screen, and onDraw turns the canvas so the ruler's length runs down
 * the view's height. On ACTION_DOWN, onTouchEvent picks a marker within 7 mm of the finger; on
 * ACTION_MOVE it moves that marker and passes the span as centimetre and inch text to
 * org.greenrobot.eventbus.c.a().d.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.text.DecimalFormat;

public class RulerViewRightLeft extends View {

    private Paint rulerPaint; // 刻度尺画笔
    private int measuredHeight, measuredWidth; // 视图高宽

    // 像素密度换算
    private float pixelsPerCm;
    private float pixelsPerMm;
    private float pixelsPerInch;
    private float pixelsPerTenthInch;
    private Paint markerPaint;
    private Paint rangePaint;
    /**
     * Marker positions are pixel distances along the ruler, counted from the padding offset;
     * dragging keeps them between 0 and measuredHeight - padding.
     */
    private float startMarker;
    private float endMarker;
    /**
     * View-local y of the previous touch (raw y minus screenTopOffset); each MOVE adds the change
     * from it to the dragged marker and then replaces it.
     */
    private float lastTouchY;
    /**
     * At most one of these flags is set per gesture: ACTION_DOWN tests the start marker first, so
     * when both markers are within reach the start marker wins.
     */
    private boolean isDraggingStart;
    private boolean isDraggingEnd;
    protected float screenTopOffset;

    private DisplayMetrics displayMetrics;
    private int screenWidth, screenHeight; // 屏幕宽高
    private Context context;
    /**
     * All in whole pixels, derived from dp values and the display density in the constructor.
     */
    private int shortTickLength, mediumTickLength, longTickLength, padding, textOffset;

    public RulerViewRightLeft(Context context) {
        this(context,null);
    }

    public RulerViewRightLeft(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RulerViewRightLeft(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        displayMetrics = new DisplayMetrics();
        rulerPaint = new Paint();
        rulerPaint.setColor(0x88FFFFFF); // 设置刻度尺画笔颜色
        rulerPaint.setStyle(Paint.Style.STROKE); // 设置画笔样式为描边
        rulerPaint.setStrokeWidth(2); // 设置画笔宽度
        WindowManager mWindowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Both scales come from the horizontal dpi: with xdpi 320, pixelsPerCm = 320 / 2.54 ≈
        // 125.98 and pixelsPerMm ≈ 12.6.
        pixelsPerCm = displayMetrics.xdpi / 2.54f; // 计算每厘米像素数
        pixelsPerMm = pixelsPerCm / 10;
        // 2.54 cm equals pixelsPerInch, so the end marker starts exactly one inch from the start
        // marker at 0.
        endMarker = 2.54f * pixelsPerCm;
        startMarker = 0;
        pixelsPerInch = displayMetrics.xdpi; // 计算每英寸像素数
        pixelsPerTenthInch = pixelsPerInch / 10; // 计算每1/10英寸像素数
        screenWidth = displayMetrics.widthPixels; // 获取屏幕宽度
        screenHeight = displayMetrics.heightPixels; // 获取屏幕高度
        // Tick lengths, padding and text offset are dp values scaled by density and rounded; at
        // density 2 the ticks are 14, 22 and 32 px.
        shortTickLength = Math.round(7 * displayMetrics.density); // 设置短刻度长度
        mediumTickLength = Math.round(11 * displayMetrics.density); // 设置中刻度长度
        longTickLength = Math.round(16 * displayMetrics.density); // 设置长刻度长度
        rulerPaint.setTextSize(9 * displayMetrics.density); // 设置画笔文本大小
        padding = Math.round(5 * displayMetrics.density); // 设置间距
        textOffset = Math.round(8 * displayMetrics.density); // 设置文本偏移

        markerPaint = new Paint();
        markerPaint.setColor(0xEE1FA568); // 设置标记线画笔颜色
        markerPaint.setStyle(Paint.Style.STROKE); // 设置画笔样式为描边
        markerPaint.setStrokeWidth(2); // 设置画笔宽度

        rangePaint = new Paint();
        // rangePaint keeps Paint's default FILL style, so the band between the markers is filled
        // with the same green at low alpha.
        rangePaint.setColor(0x331FA568); // 设置颜色和透明度

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These read the size left by the previous measure pass, because super.onMeasure stores
        // the new size only afterwards; onSizeChanged reads both dimensions again.
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        // 获取当前 View 的屏幕位置
        int[] location = new int[2];
        // getLocationOnScreen fills the array with the view's left and top in screen pixels; only
        // the top is kept.
        getLocationOnScreen(location);
        // The view's screen top. It is subtracted from raw touch Y so touches can be compared
        // with marker positions.
        screenTopOffset = location[1]; // 计算屏幕顶部的偏移量
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rotating 90° about the origin and then shifting by -measuredWidth maps a drawn point (x,
        // y) to view point (measuredWidth - y, x). So x runs down the view's height, y = 0 is the
        // right edge and y = measuredWidth is the left edge.
        canvas.rotate(90,0,0);
        canvas.translate(0, -measuredWidth);

        // 绘制厘米刻度尺
        int maxCm = (int)(measuredHeight/pixelsPerCm) + 1;
        // maxCm is the height in whole centimetres plus one, so the last partial centimetre is
        // covered; 1600 px at 125.98 px/cm gives 13, or 130 millimetre ticks. Every tenth tick is
        // long and labelled with its centimetre number, other multiples of five are medium, and
        // the rest are short.
        for (int i = 0; i < maxCm * 10; i++) {
            int lineHeight;
            if (i % 10 == 0) {
                lineHeight = longTickLength;
                // The label sits 1 px past its tick along the ruler and textOffset + 1 px inward
                // beyond the long tick's end.
                canvas.drawText(
                        String.valueOf(i / 10),
                        padding + i * pixelsPerMm + 1,
                        lineHeight + textOffset+1,rulerPaint
                );
            } else if (i % 5 == 0) {
                lineHeight = mediumTickLength;
            } else {
                lineHeight = shortTickLength;
            }
            canvas.drawLine(
                    padding + i * pixelsPerMm, 0, padding + i * pixelsPerMm,
                    lineHeight, rulerPaint);
        }

        // 绘制英寸刻度尺
        int maxInch = (int)(measuredHeight/pixelsPerInch) + 1;
        // Same tick scheme in tenths of an inch, drawn inward from the opposite edge at y =
        // measuredWidth; with xdpi 320 and height 1600 px, maxInch is 6, giving 60 ticks 32 px
        // apart.
        for (int i = 0; i < maxInch * 10; i++) {
            int lineHeight;
            if (i % 10 == 0) {
                lineHeight = longTickLength;
                // The baseline is a quarter of textOffset beyond the long tick's inner end,
                // because the text extends from its baseline toward y = 0.
                canvas.drawText(
                        String.valueOf(i / 10),
                        padding + i * pixelsPerTenthInch + 1,
                        measuredWidth - lineHeight - (textOffset/4f) -1, rulerPaint
                );
            } else if (i % 5 == 0) {
                lineHeight = mediumTickLength;
            } else {
                lineHeight = shortTickLength;
            }
            canvas.drawLine(
                    padding + i * pixelsPerTenthInch,measuredWidth,
                    padding + i * pixelsPerTenthInch,
                    measuredWidth-lineHeight, rulerPaint);
        }

        // Each marker line spans the full width at padding + marker - 1; the hit tests use the
        // same expression, so the touch target matches the drawn line.
        canvas.drawLine(padding+ startMarker-1, 0, padding+ startMarker-1, measuredWidth, markerPaint);
        canvas.drawLine(padding+ endMarker -1, 0, padding+ endMarker -1, measuredWidth, markerPaint);

        // The band always runs from the smaller position to the larger one, because the markers
        // can be dragged past each other.
        if(padding+ startMarker-1 < padding+ endMarker -1){
            canvas.drawRect(padding+ startMarker-1, 0, padding+ endMarker-1, measuredWidth, rangePaint);
        } else {
            canvas.drawRect(padding+ endMarker-1, 0, padding+ startMarker-1, measuredWidth, rangePaint);
        }
    }

    // 处理触摸事件，调整标记位置
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen y minus the view's screen top lies on the same axis as the marker
                // positions after the rotation.
                lastTouchY = event.getRawY()-screenTopOffset;
                if (isNearStartMarker(lastTouchY)) {
                    isDraggingStart = true;
                } else if (isNearEndMarker(lastTouchY)) {
                    isDraggingEnd = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDraggingStart = false;
                isDraggingEnd = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDraggingStart) {
                    // The marker moves by the finger's y change since the last event and is then
                    // clamped; startMarker 100 with a 30 px move down becomes 130.
                    startMarker = startMarker + event.getRawY()-screenTopOffset - lastTouchY;
                    if(startMarker<=0){
                        startMarker = 0;
                    } else if(startMarker >= measuredHeight - padding) {
                        startMarker = measuredHeight - padding;
                    }
                    lastTouchY = event.getRawY()-screenTopOffset;
                    // The text is the span in centimetres and in inches, joined by a colon and
                    // each formatted with #.00; markers at 0 and 320 with xdpi 320 give 2.54:1.00.
                    org.greenrobot.eventbus.c.a().d(new DecimalFormat("#.00").format(Math.abs(endMarker - startMarker) / pixelsPerCm)
                            + ":" + new DecimalFormat("#.00").format(Math.abs(endMarker - startMarker) / pixelsPerInch));
                    invalidate();
                } else if (isDraggingEnd) {
                    // Same update, clamp and message for the end marker.
                    endMarker = endMarker + event.getRawY()-screenTopOffset - lastTouchY;
                    if(endMarker<=0){
                        endMarker = 0;
                    } else if(endMarker >= measuredHeight - padding) {
                        endMarker = measuredHeight - padding;
                    }
                    lastTouchY = event.getRawY()-screenTopOffset;
                    org.greenrobot.eventbus.c.a().d(new DecimalFormat("#.00").format(Math.abs(endMarker - startMarker) / pixelsPerCm)
                            + ":" + new DecimalFormat("#.00").format(Math.abs(endMarker - startMarker) / pixelsPerInch));
                    invalidate();
                }
                break;
        }
        // While a marker is being dragged the gesture is consumed here so MOVE events keep
        // arriving; otherwise the return value depends on the super implementation.
        return isDraggingStart || isDraggingEnd || super.onTouchEvent(event);
    }

    // 判断是否接近起始标记 7mm
    private boolean isNearStartMarker(float y) {
        // True when y lies within 7 mm of the drawn start line, that is 7 * pixelsPerMm, about 88
        // px at xdpi 320.
        return Math.abs(y - (padding+ startMarker-1)) <= 7 * pixelsPerMm;
    }

    // 判断是否接近结束标记
    private boolean isNearEndMarker(float y) {
        return Math.abs(y - (padding+ endMarker -1)) <= 7 * pixelsPerMm;
    }

}
