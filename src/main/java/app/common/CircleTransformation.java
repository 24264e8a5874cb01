/*
 * A Glide bitmap transformation that crops an image to a centered square and draws it as a circle,
 * optionally with a stroked ring as a border. transform delegates to circleCrop, which cuts the
 * square from the source, paints it through a shader-filled circle onto a pooled ARGB bitmap, then
 * strokes the border on top. updateDiskCacheKey folds the border width and color into the cache
 * key, so results with different borders are cached separately.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleTransformation extends BitmapTransformation {
    /**
     * 边框宽度
     */
    private float borderWidth;
    /**
     * 边框画笔
     */
    private Paint borderPaint;

    /**
     * No border: borderPaint stays null and borderWidth stays 0, so circleCrop skips the ring and
     * the cache key uses color 0.
     */
    public CircleTransformation(Context context) {
    }

    public CircleTransformation(Context context, int borderWidthDp, int borderColor) {
        // Converts dp to pixels with the system density; for example, 2 dp on a density-3.0 screen
        // gives a 6.0 px stroke.
        this.borderWidth = borderWidthDp * Resources.getSystem().getDisplayMetrics().density;
        this.borderPaint = new Paint();
        this.borderPaint.setDither(true);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.borderWidth);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        int color = this.borderPaint == null ? 0 : this.borderPaint.getColor();
        messageDigest.update((getClass().getName() + "|" + this.borderWidth + "|" + color).getBytes(CHARSET));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return this.circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        } else {
            // The side is the shorter edge minus half the border width, truncated. For a 200x300
            // source with a 6 px border, (int)(200 - 3) = 197, which gives x = 1 and y = 51.
            int size = (int) (Math.min(source.getWidth(), source.getHeight()) - this.borderWidth / 2.0F);
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap roundedSquareBitmap = Bitmap.createBitmap(source, x, y, size, size);
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(roundedSquareBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            float r = size / 2.0F;
            canvas.drawCircle(r, r, r, paint);
            if (this.borderPaint != null) {
                // The radius is reduced by half the stroke because a stroke is centered on its
                // path. With r = 98.5 and a 6 px stroke, the ring radius is 95.5 and the stroke
                // spans 92.5 to 98.5, inside the bitmap.
                canvas.drawCircle(r, r, r - this.borderWidth / 2.0F, this.borderPaint);
            }

            return result;
        }
    }
}
