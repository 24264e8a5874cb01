/*
 * Scratch-card overlay: a bitmap holding a background image covers the view, and finger strokes
 * recorded in a Path are cut out of it with a DST_OUT paint. After each release a worker thread
 * counts the fully transparent pixels and, past a threshold, sets a flag that stops the overlay
 * from drawing. The bitmap is built in onMeasure, drawn into by onDraw and read by the worker;
 * recycling it on detach takes the same lock as the worker's read.
 */
package com.taltedex.droidzou.newflashlightrevision.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

/*
 * 刮奖式遮罩
 * 擦除面积超过65%时不再绘制遮罩
 */

public class MaskVeiw extends View {

    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Path path;
    private Paint paint = new Paint();

    /**
     * True until a mask bitmap is built; detach sets it again so the next measure rebuilds the
     * bitmap.
     */
    private boolean needsLayout = true;

    /**
     * Set from the worker thread; nothing in this class clears it, so the overlay stays hidden
     * once it is set.
     */
    private boolean erased;  //清除了刮奖区

    public MaskVeiw(Context context) {
        this(context,null);
    }

    public MaskVeiw(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MaskVeiw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        path = new Path();
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // DST_OUT removes destination pixels wherever the stroke falls, and the round cap with a
        // 25 dp width makes a thick brush.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                25f, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Rebuilds the bitmap on the first measure with a nonzero width, or when an existing
        // bitmap's size no longer matches the measured size; the old bitmap is recycled first.
        if ((width > 0 && needsLayout) || maskBitmap != null && (width > 0 &&
                maskBitmap.getWidth() != width || maskBitmap.getHeight() != height)) {
            if (maskBitmap != null) {
                maskBitmap.recycle();
                maskBitmap = null;
            }

            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
            maskCanvas.drawRoundRect(new RectF(0,0,width,height),0,0,paint);

            // The image is scaled to fill the whole bitmap, so it is what the user scratches away.
            Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.background_round);//解码获取图片
            maskCanvas.drawBitmap(backgroundBitmap, null, new RectF(0, 0, width, height), null);

            needsLayout = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The whole path is replayed onto the mask on every draw; it is never reset, so each frame
        // reapplies every stroke so far and the cleared area only grows.
        if (!erased) {
            //绘制路径
            maskCanvas.drawPath(path, paint);
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move extends the current stroke with a straight segment from the previous
                // point.
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The pixel count reads the whole bitmap, so it runs off the UI thread, and it
                // starts only when a stroke ends.
                new Thread(eraseChecker).start();
                break;
            default:
                break;
        }
        //刷新整个View对象
        invalidate();
        // Returning true claims the whole gesture, so the moves and the release reach this view.
        return true;
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Holds the same lock on the view as eraseChecker, so the bitmap is not recycled while the
        // worker copies its pixels; afterwards the worker finds null and stops.
        synchronized (this) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        needsLayout = true;
    }

    // 通过测量顶部图片透明区域的面积来判断是否擦除完毕
    private Runnable eraseChecker = new Runnable() {
        // Bitmap的像素
        private int[] pixels;

        @Override
        public void run() {
            int width = getWidth();
            int height = getHeight();
            float areas = width * height;
            // Pixels are read with the view's current width as the stride, which must match the
            // bitmap built in onMeasure.
            pixels = new int[width * height];

            // 得到Bitmap中的所有像素
            synchronized (MaskVeiw.this) {
                if (maskBitmap == null || maskBitmap.isRecycled()) {
                    return;
                }
                maskBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            }
            // 透明像素点的数目
            float wipeAreas = 0;

            // 循环遍历所有的像素点，统计颜色值为透明的像素点数
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    int index = y * width + x;
                    // A pixel counts as cleared only when all its bits are zero, as DST_OUT leaves
                    // them under a stroke; parts of the image that were already fully transparent
                    // count as well.
                    if (pixels[index] == 0) {
                        wipeAreas++;
                    }
                }
            }

            // 如果统计出的透明像素点的数目大于某个值，就清除整个控件
            if (wipeAreas > 0 && areas > 0) {
                // Example: a 400 x 500 view has 200000 pixels; 132000 cleared gives 66 percent,
                // over the limit, so erased is set and postInvalidate schedules the redraw on the
                // UI thread.
                int percent = (int) (wipeAreas * 100 / areas);
                if (percent > 65) {
                    erased = true;
                    // 在UI线程中执行Invalidate操作
                    postInvalidate();
                }
            }
        }
    };
}
