/*
 * Draws a physical ruler turned on its side, with centimetre ticks along the right edge and inch
 * ticks along the left edge. The distance along the ruler runs down the view. Two draggable
 * markers are drawn with a shaded band between them. Pixel sizes come from the display's xdpi. On
 * touch-down the code picks the marker near the finger. Each move shifts that marker by the
 * finger's change along the view's height, clamps it, and posts the marker spacing to the default
 * EventBus as a "cm:inch" string. The touch position is the raw screen y minus screenTop, which
 * onSizeChanged records.
 */
package com.teltenex.flashlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;

public class RulerViewRightLeft extends View {
    private Paint rulerPaint;
    private Context context;
    private DisplayMetrics metrics;
    private float pxPerCm;
    /**
     * The millimetre and tenth-of-inch sizes set the spacing of the small ticks.
     */
    private float pxPerMm;
    private float pxPerInch;
    private float pxPerTenthInch;

    private Paint markerPaint;
    /**
     * Marker positions are pixel distances along the ruler, measured from the start of the ticks
     * at leftMargin.
     */
    private float markerAPosition;
    private float markerBPosition;
    private boolean draggingMarkerA;
    private boolean draggingMarkerB;
    /**
     * Holds the finger's last position along the ruler, relative to the view top; each move
     * applies only the change since that position.
     */
    private float touchOffset;
    private int shortTickLength;
    private int mediumTickLength;
    private int longTickLength;
    private int textOffset;
    private int leftMargin;
    private Paint markerFillPaint;
    protected float screenTop;
    /**
     * This is the length along the ruler after the canvas is rotated in onDraw; measuredWidth is
     * the ruler's thickness.
     */
    private int measuredHeight;
    private int measuredWidth;
    private int screenWidth;
    private int screenHeight;
    public RulerViewRightLeft(Context context) {
        this(context,null);
    }

    public RulerViewRightLeft(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RulerViewRightLeft(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        metrics = new DisplayMetrics();
        rulerPaint = new Paint();
        rulerPaint.setColor(0x88ffffff);
        rulerPaint.setStyle(Paint.Style.STROKE);
        rulerPaint.setStrokeWidth(2.0f);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
            // Derived from the horizontal dpi, e.g. xdpi 400 gives about 157.5 px per cm and 15.75
            // px per mm.
            pxPerCm = metrics.xdpi / 2.54f;
            pxPerInch = metrics.xdpi;
        this.pxPerMm = pxPerCm / 10.0f;
        this.markerAPosition = 0.0F;
        // Marker B starts exactly one inch from marker A, because pxPerCm * 2.54 equals pxPerInch.
        this.markerBPosition = pxPerCm * 2.54f;
        this.pxPerTenthInch = pxPerInch / 10.0f;
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        // Tick lengths are fixed in dp, e.g. 21, 33 and 48 px at density 3.
        this.shortTickLength = Math.round(7.0f * metrics.density);
        this.mediumTickLength = Math.round(11.0f * metrics.density);
        this.longTickLength = Math.round(16.0f * metrics.density);
        rulerPaint.setTextSize(9.0f * metrics.density);
        this.leftMargin = Math.round(5.0f * metrics.density);
        this.textOffset = Math.round(8.0f * metrics.density);
        this.markerPaint = new Paint();
        this.markerPaint.setColor(0xee1fa568);
        this.markerPaint.setStyle(Paint.Style.STROKE);
        this.markerPaint.setStrokeWidth(2.0f);
        this.markerFillPaint = new Paint();
        this.markerFillPaint.setColor(0x331fa568);
    }


    private boolean isNearMarkerA(float touchY) {
         // The hit zone is 7 mm on either side of the drawn marker line, e.g. about 110 px at
         // 15.75 px per mm.
         return Math.abs(touchY - (leftMargin+  markerAPosition - 1)) <= pxPerMm * 7;
    }

    private boolean isNearMarkerB(float touchY) {
        return Math.abs(touchY - (leftMargin + markerBPosition - 1)) <= pxPerMm * 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After rotating and shifting, canvas x runs down the view along the ruler. Canvas y = 0
        // is the view's right edge and y = measuredWidth is its left edge.
        canvas.rotate(90,0,0);
        canvas.translate(0,-measuredWidth);
        // Ticks are drawn for one centimetre past the view's length, e.g. a 2000 px height at
        // 157.5 px per cm gives 13 cm and 130 mm ticks, and the last ones fall off-screen.
        int cmCount = (int) (measuredHeight / pxPerCm) + 1;
        int tickLength;
        int tenTicks = cmCount * 10;
        for (int i = 0; i < tenTicks; i++) {
            // Every tenth millimetre tick is long and labelled with its centimetre number; every
            // fifth is medium.
            if (i % 10 == 0) {
                int tickNumber = i / 10;
                tickLength = longTickLength;
                // The label sits just past its tick along the ruler and beyond the long tick's tip
                // across it.
                canvas.drawText(String.valueOf(tickNumber), (leftMargin +i * pxPerMm) + 1, textOffset + tickLength + 1, rulerPaint);
            } else if (i % 5 == 0) {
                tickLength = mediumTickLength;
            } else {
                tickLength = shortTickLength;
            }
            float leftLinePositionCm = leftMargin + (i * pxPerMm);
            canvas.drawLine(leftLinePositionCm, 0, (i * pxPerMm) + leftMargin, tickLength, rulerPaint);

        }
        // Inch ticks are laid out the same way in tenths of an inch, also running one unit past
        // the view's length.
        int inchCount = (int) (measuredHeight / pxPerInch) + 1;
        int tenInches = inchCount * 10;
        for (int i2 = 0; i2 < tenInches; i2++) {
            if (i2 % 10 == 0) {
                int inchNumber = i2 / 10;
                tickLength = longTickLength;
                // The label sits inward from the opposite edge, clear of the long tick.
                canvas.drawText(String.valueOf(inchNumber), (leftMargin + i2 * pxPerTenthInch) + 1, measuredWidth - tickLength - ((float) textOffset / 4) - 1, rulerPaint);
            } else if (i2 % 5 == 0) {
                tickLength = mediumTickLength;
            } else {
                tickLength = shortTickLength;
            }
            float leftLinePositionIn = leftMargin + (i2 * pxPerTenthInch);
            float rightLinePositionIn = (i2 * pxPerTenthInch) + leftMargin;
            // These ticks grow inward from the far edge, canvas y = measuredWidth.
            canvas.drawLine(leftLinePositionIn, measuredWidth, rightLinePositionIn, measuredWidth- tickLength, rulerPaint);

        }
        // Both marker lines span the full thickness of the ruler, offset by leftMargin - 1 to
        // match the hit test.
        canvas.drawLine( (leftMargin + markerAPosition) - 1,0,(leftMargin + markerAPosition) - 1, measuredWidth,markerPaint);
        canvas.drawLine( (leftMargin + markerBPosition) - 1,0,(leftMargin + markerBPosition) - 1, measuredWidth,markerPaint);
        // The smaller coordinate is passed first, so the band between the markers is shaded
        // whichever marker is ahead.
        if ((leftMargin + markerAPosition) - 1 < (leftMargin + markerBPosition) - 1) {
            canvas.drawRect(leftMargin +markerAPosition - 1,0,(leftMargin + markerBPosition) - 1,measuredWidth,this.markerFillPaint);
        } else {
            canvas.drawRect(leftMargin +markerBPosition - 1,0,(leftMargin + markerAPosition) - 1,measuredWidth,this.markerFillPaint);

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These are read before super measures, so they hold the previous measurement;
        // onSizeChanged stores the current size.
        this.measuredHeight = getMeasuredHeight();
        this.measuredWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.measuredHeight = getMeasuredHeight();
        this.measuredWidth = getMeasuredWidth();
        int[] rulerLoc = new int[2];
        getLocationOnScreen(rulerLoc);
        // Screen y of the view; raw touch y minus this gives the position
        // used to place the markers.
        this.screenTop = rulerLoc[1];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Marker A is tested first, so A wins when the touch is within range of both
                // markers.
                this.touchOffset = event.getRawY() - this.screenTop;
                if (isNearMarkerA(this.touchOffset)) {
                    this.draggingMarkerA = true;
                    break;
                } else if (isNearMarkerB(this.touchOffset)) {
                    this.draggingMarkerB = true;
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.draggingMarkerA = false;
                this.draggingMarkerB = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.draggingMarkerA) {
                    // The marker moves by the change since the last event, e.g. a touch offset
                    // going from 300 to 320 moves it 20 px.
                    this.markerAPosition += (event.getRawY() - this.screenTop) - this.touchOffset;
                    if (this.markerAPosition <= 0.0f) {
                        this.markerAPosition = 0.0f;
                    } else if (this.markerAPosition >= ((float) (this.measuredHeight - this.leftMargin))) {
                        this.markerAPosition = (float) (this.measuredHeight - this.leftMargin);
                    }
                    // The new offset becomes the reference for the next move's change.
                    this.touchOffset = event.getRawY() - this.screenTop;
                    // Posts the spacing in cm and inches with two decimals, separated by a colon.
                    // DecimalFormat("#.00") drops a zero integer part, e.g. 157.5 px at 157.5 px
                    // per cm and 400 px per inch gives "1.00:.39".
                    EventBus.getDefault().post(new DecimalFormat("#.00").format(Math.abs(this.markerBPosition - this.markerAPosition) / this.pxPerCm) + ":" + new DecimalFormat("#.00").format(Math.abs(this.markerBPosition - this.markerAPosition) / this.pxPerInch));
                    invalidate();
                    break;
                } else if (this.draggingMarkerB) {
                    this.markerBPosition += (event.getRawY() - this.screenTop) - this.touchOffset;
                    if (this.markerBPosition <= 0.0f) {
                        this.markerBPosition = 0.0f;
                    } else if (this.markerBPosition >= ((float) (this.measuredHeight - this.leftMargin))) {
                        this.markerBPosition = (float) (this.measuredHeight - this.leftMargin);
                    }
                    this.touchOffset = event.getRawY() - this.screenTop;
                    EventBus.getDefault().post(new DecimalFormat("#.00").format(Math.abs(this.markerBPosition - this.markerAPosition) / this.pxPerCm) + ":" + new DecimalFormat("#.00").format(Math.abs(this.markerBPosition - this.markerAPosition) / this.pxPerInch));
                    invalidate();
                    break;
                } else {
                    break;
                }
        }
        return super.onTouchEvent(event);
    }
}
