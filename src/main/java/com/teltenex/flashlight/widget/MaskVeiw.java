/*
 * Implements a scratch-off mask drawn over whatever lies beneath the view. On measure it builds a
 * bitmap the size of the view and paints the background_round image into it. Touch events trace a
 * path, and each onDraw erases that path from the bitmap with a DST_OUT brush before drawing the
 * bitmap. When the finger lifts, a worker thread counts the transparent pixels. Once more than 65%
 * are erased it sets maskCleared, and the view stops drawing. The bitmap is shared between the UI
 * thread and that worker, so it is replaced, recycled and read only inside synchronized(this).
 */
package com.teltenex.flashlight.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.teltenex.flashlight.R;

/**
 * 涂抹擦除遮罩效果
 *
 */
public class MaskVeiw extends View {
    /**
     * The erasing brush: DST_OUT removes mask pixels wherever the stroke covers them instead of
     * painting colour.
     */
    private Paint paint = new Paint();
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Path path = new Path();
    /**
     * Volatile because the worker thread writes it and onDraw reads it on the UI thread.
     */
    private volatile boolean maskCleared;
    /**
     * Set until onMeasure has built a bitmap, and set again on detach so the next measure rebuilds
     * it.
     */
    private boolean bitmapPending = true;
    private Runnable clearCheckTask = new Runnable() {
        private int[] pixels;

        @Override
        public void run() {
            final int width;
            final int height;
            final int[] pixels;
            // The pixels are copied under the view's lock so onMeasure or onDetachedFromWindow
            // cannot recycle or swap the bitmap mid-read. The slow count below then runs outside
            // the lock.
            synchronized (MaskVeiw.this) {
                if (maskBitmap == null || maskBitmap.isRecycled()) {
                    return;
                }
                width = maskBitmap.getWidth();
                height = maskBitmap.getHeight();
                pixels = new int[width * height];
                maskBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            }
            // Kept as float so the percentage below is computed in floating point before
            // truncation.
            final float pixelCount = width * height;
            float erasePixels = 0;
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // A pixel counts as erased only if it is fully transparent black (0x00000000),
                    // which is what DST_OUT leaves where it removes all alpha.
                    if (pixels[x + y * width] == Color.TRANSPARENT) {
                        erasePixels++;
                    }
                }
            }

            // Threshold check, e.g. a 1000x1000 mask with 660,000 cleared pixels gives 66 and
            // clears the mask, while 650,000 gives exactly 65 and does not.
            if (erasePixels > 0 && pixelCount > 0 && (int) (erasePixels * 100 / pixelCount) > 65) {
                maskCleared = true;
                // postInvalidate is used because this runs off the UI thread.
                postInvalidate();
            }
        }
    };

    public MaskVeiw(Context context) {
        this(context, null);
    }

    public MaskVeiw(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskVeiw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        path = new Path();
        configurePaint();
    }


    private void configurePaint() {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The 25dp stroke is converted to pixels, e.g. 75 px at density 3.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Uses the same lock as the worker's pixel copy.
        synchronized (this) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        bitmapPending = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once cleared, the view draws nothing at all.
        if (!maskCleared) {
            // The path is never reset, so every stroke since creation is re-erased each frame.
            // Erasing already-transparent pixels has no further effect.
            maskCanvas.drawPath(path, paint);
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // A new bitmap is built on the first measure with a positive width, or whenever the
        // measured width or height no longer matches the existing bitmap.
        if ((width > 0 && bitmapPending) || (maskBitmap != null && ((width > 0 && maskBitmap.getWidth() != width) || (maskBitmap.getHeight() != height)))) {
            synchronized (this) {
                if (maskBitmap != null) {
                    maskBitmap.recycle();
                    maskBitmap = null;
                }
                // The replacement happens under the lock so a running check never reads a recycled
                // bitmap.
                maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            maskCanvas = new Canvas(maskBitmap);
            maskCanvas.drawRoundRect(new RectF(0, 0, width, height), 0, 0, paint);
            // The image is scaled to fill the whole view; this is the layer the user scratches
            // away.
            maskCanvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.background_round), null, new RectF(0, 0, width, height), null);
            bitmapPending = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw action value is used, so secondary-pointer actions match none of the cases and
        // only trigger a redraw.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // Each lift starts its own thread, and each thread takes its own pixel snapshot.
                new Thread(clearCheckTask).start();
        }
        // The view redraws on every event so the erasure follows the finger. Returning true keeps
        // the rest of the gesture coming to this view.
        invalidate();
        return true;
    }

}
