/*
 * Draws a battery gauge: a background bitmap scaled to fit the view without distortion, with an
 * outlined body, a terminal cap and a fill bar drawn over it whose height follows the power level.
 * onMeasure rescales the bitmap only when the measured size changes. onDraw paints using the scale
 * and offsets that updateScale stored. setPower changes the level, picks the fill colour from it
 * and asks for a redraw.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newsimpleflashlightrevision.AttrStyles;

public class BatteryView extends View {


    /**
     * 按比例放大位图
     */
    private float scale = 1.0f;
    /**
     * 填充颜色
     */
    private int fillColor;
    /**
     * 电量（最大100）
     */
    private int power;
    /**
     * 原位图高度
     */
    private int sourceHeight;
    /**
     * 原位图宽度
     */
    private int sourceWidth;
    /**
     * Decoded once in initFromAttributes and kept as the master copy that every rescale is made
     * from.
     */
    private Bitmap sourceBitmap;
    /**
     * 按比例缩放后的位图
     */
    private Bitmap scaledBitmap;
    private Matrix scaleMatrix;
    /**
     * Margins that centre the scaled bitmap on the axis it does not fill; every branch of
     * updateScale sets one of the two to 0.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Draws the outline, the cap and the fill bar, switching between stroke and fill style as it
     * goes; fillPaint is used only for the bitmap.
     */
    private Paint strokePaint;
    private Paint fillPaint;
    /**
     * Size that updateScale last ran for; it starts at 0, so the first non-zero measure always
     * triggers a rescale.
     */
    private int lastWidth;
    private int lastHeight;


    public BatteryView(Context context) {
        this(context,null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context,attrs);
    }

    /**
     * Every branch ends with scale as the smaller of width/sourceWidth and height/sourceHeight, so
     * the bitmap fits inside the view and the leftover space on the other axis is split evenly.
     * For example, a 100x200 source in a 300x300 view gives ratios 3 and 1.5, so scale is 1.5 and
     * offsetX is (300 - 150) / 2 = 75.
     */
    private void updateScale(int width,int height){
        // Sizes of 0 or less leave the scale, the offsets and the scaled bitmap as they were.
        if (width<=0||height<=0) {
            return;
        }
        if (width>sourceWidth){
            if (height>sourceHeight){
                //高宽都大于原图
                float widthScale = width/(float)sourceWidth;
                float heightScale = height/(float)sourceHeight;
                if (heightScale<widthScale){
                    scale = heightScale;
                    offsetX = (width-sourceWidth*scale)/2;
                    offsetY = 0f;
                }else{
                    scale = widthScale;
                    offsetX = 0f;
                    offsetY = (height-sourceHeight*scale)/2;
                }

            }else{
                //宽度大于原图，高度小于原图
                scale = height/(float)sourceHeight;
                offsetX = (width-sourceWidth*scale)/2;
                offsetY = 0f;
            }
        }else{
            if (sourceHeight>height){
                //高宽都小于原图
                float widthScale = width/(float)sourceWidth;
                float heightScale = height/(float)sourceHeight;
                if (heightScale<widthScale){
                    scale = heightScale;
                    offsetX = (width-sourceWidth*scale)/2;
                    offsetY = 0f;
                }else{
                    scale = widthScale;
                    offsetX = 0f;
                    offsetY = (height-sourceHeight*scale)/2;
                }
            }else{
                //高度大于原图，宽度小于原图
                float widthScale = width/(float)sourceWidth;
                scale = widthScale;
                offsetX = 0f;
                offsetY = (height-sourceHeight*scale)/2;
            }
        }
        scaleMatrix.setScale(scale,scale);
        // The previous scaled copy is recycled before the new one is made, unless it is the source
        // bitmap itself, so only one scaled bitmap is held at a time.
        if (scaledBitmap!=null && scaledBitmap!=sourceBitmap) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceWidth, sourceHeight, scaleMatrix, true);
    }

    private void initFromAttributes(Context context,AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs,AttrStyles.Styleable.BatteryView);
        fillColor = a.getColor(0,0xEE1668A8);
        power = a.getInt(1,100);
        a.recycle();
        // sourceWidth and sourceHeight come from the decoded bitmap, so every later scale ratio is
        // relative to the resource's pixel size.
        sourceBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.battery_background);
        sourceHeight = sourceBitmap.getHeight();
        sourceWidth = sourceBitmap.getWidth();
        scaleMatrix = new Matrix();
        strokePaint = new Paint();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setDither(true);
        strokePaint.setColor(fillColor);
    }

    /**
     * Until the first measure, scale is 1 and scaledBitmap is null, so only the outline shapes are
     * drawn, at the bitmap's native size.
     */
    private void drawBattery(Canvas canvas){
        if (scaledBitmap!=null) {
            canvas.drawBitmap(scaledBitmap,offsetX,offsetY,fillPaint);
        }
        //相当于drawBitmap.height
        float scaledHeight = sourceHeight*scale;
        float scaledWidth = sourceWidth*scale;
        float halfScaledWidth = scaledWidth/2;
        // Moves the origin a quarter of the scaled height down and 0.34 of the scaled width across
        // (a quarter plus 0.09). The following scale then shrinks drawing to 64% by 50%, so shapes
        // laid out in a half-width box of full scaled height land inside the background image.
        canvas.translate(offsetX+halfScaledWidth/2+halfScaledWidth*0.18f,offsetY+scaledHeight*0.25f);
        canvas.scale(0.64f,0.5f);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Sizes follow the image: with a scaled height of 200, the stroke is 10 and the
        // half-stroke 5. The body outline then runs from y 35 to 195, pushed down three strokes to
        // leave room for the cap.
        float strokeWidth = scaledHeight/20;
        float halfStrokeWidth = strokeWidth/2;
        strokePaint.setStrokeWidth(strokeWidth);
        float filledTop = halfStrokeWidth+strokeWidth*3;
        float filledLeft = halfStrokeWidth;
        canvas.drawRect(new RectF(filledLeft,filledTop,halfScaledWidth-halfStrokeWidth,scaledHeight-halfStrokeWidth),strokePaint);
        strokePaint.setStrokeWidth(0f);
        // The empty share pushes the fill's top edge down. With a scaled height of 200, the usable
        // height is 200 - 30 - 20 = 150. At power 60 the empty share is 40 and powerHeight is 60,
        // so the fill runs from y 105 to 185 and from x 15.
        float power2 = 100-power;
        float height = scaledHeight-strokeWidth*3-2*strokeWidth;
        float powerHeight = height*power2/100;
        RectF rectF = new RectF(strokeWidth+ halfStrokeWidth,powerHeight+ (strokeWidth*3+ strokeWidth)+ halfStrokeWidth, halfScaledWidth- strokeWidth- halfStrokeWidth,scaledHeight- strokeWidth- halfStrokeWidth);
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectF, strokePaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        // The cap spans the middle half of the body's width and reaches from y 0 down to the
        // body's top edge.
        float widthFillP = halfScaledWidth*0.75f;
        float heightFillP = filledTop;
        canvas.drawRect(new RectF(halfScaledWidth/4,0f,widthFillP,heightFillP),strokePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBattery(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rescaling allocates a new bitmap, so it runs only when the measured size differs from
        // the last one.
        if (lastWidth!=getMeasuredWidth()||lastHeight!=getMeasuredHeight()) {
            lastWidth = getMeasuredWidth();
            lastHeight = getMeasuredHeight();
            updateScale(lastWidth,lastHeight);
        }
    }

    /**
     * Power is stored as given, with no clamping. Values of 10 or below and 11 to 20 each select
     * their own colour; anything higher restores the attribute default colour.
     */
    public void setPower(int power){
        if (power<=10) {
            fillColor = 0xEEDA0606;
        }else if (power<=20){
            fillColor = 0xEEBE5D07;
        }else {
            fillColor = 0xEE1668A8;
        }
        this.power = power;
        // drawBattery reads only the paint, never fillColor, so the new colour must be copied
        // here.
        strokePaint.setColor(fillColor);
        invalidate();
    }
}
