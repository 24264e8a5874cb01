/*
 * Renders an animated, mirrored wave band with moving dots, using the parent's background loop
 * through drawFrame. On the first frame it sizes itself from the canvas, precomputes 65 sample x
 * positions mapped onto -2..2, and creates seven dots. Each frame it evaluates a sine wave damped
 * toward both edges and builds upper, lower and centre paths. It also records the boundaries and
 * peaks of the wave. It then fills the band in an offscreen layer and paints gradient rectangles
 * clipped to that fill between each pair of boundaries. Finally it strokes the outlines and draws
 * the dots.
 */
package com.teltenex.flashlight.WaveView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.teltenex.flashlight.R;

public class WaveView extends BaseWaveSurfaceView {

    /**
     * 日志标签
     */
    private static final String TAG = "WaveView";

    /**
     * 波上点的数量
     */
    private static final int WAVE_COUNT = 7;

    /**
     * X轴方向的采样段数
     */
    private static final int SEGMENT_COUNT = 64;

    /**
     * One paint shared by the fill, gradient and outline passes, so each pass sets the style,
     * colour and mode it needs.
     */
    private final Paint wavePaint = new Paint();
    private final Paint clearPaint = new Paint();

    // 颜色
    private int startColor = getResources().getColor(R.color.regionStartColor);
    private int centerColor = getResources().getColor(R.color.regionCenterColor);
    private int endColor = getResources().getColor(R.color.regionEndColor);

    // X轴坐标系的采样坐标集合
    private float[] xPositions;

    // 采样点在公式中的X坐标
    private float[] sampleX;

    // 宽度
    private int width;

    // 高度
    private int height;

    // 竖直中心轴线
    private int centerY;

    // 振幅
    private int amplitude;

    // 上升波的Path路径
    private final Path upperPath;

    // 下降波的Path路径
    private final Path lowerPath;

    // 中心线的Path路径
    private final Path centerPath;

    // 峰某些点的采样集合
    private final float[][] peakPoints;

    // 包含了设置渐变色的矩形
    private final RectF gradientRect;

    // 只在已绘制的波形区域内绘制渐变
    private final Xfermode srcInMode;

    // 清空Canvas
    private final Xfermode clearMode;

    // 直接覆盖绘制
    private final Xfermode srcMode;

    // 背景颜色
    private final int backgroundColor;


    // 所有的点
    private WavePoint[] dots;

    /**
     * Maps x times 1000, truncated to an int, to the damping factor g(x). Each sample position
     * pays for pow once and reads the cached value on later frames.
     */
    SparseArray<Double> decayCache;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wavePaint.setDither(true);
        wavePaint.setAntiAlias(true);
        upperPath = new Path();
        lowerPath = new Path();
        centerPath = new Path();
        // Nine entries (WAVE_COUNT plus 2), each an x and a y, filled by the boundary and peak
        // scan in drawFrame.
        peakPoints = new float[WAVE_COUNT + 2][];
        for (int i = 0; i < WAVE_COUNT + 2; i++) {
            peakPoints[i] = new float[2];
        }
        gradientRect = new RectF();
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        backgroundColor = Color.rgb(0x18, 0x21, 0x29);

        dots = new WavePoint[WAVE_COUNT];
        decayCache = new SparseArray<>();
    }


    /**
     * 波形函数
     *
     * @param x     波当前的X坐标
     * @param phase 波相对于y轴的偏移量
     * @return W(x)
     */
    private double computeWave(float x, float phase) {
        // Example: x = -1.5 gives key -1500. x values that differ by less than 0.001 can share a
        // key and its cached g.
        final int hashKey = (int) (x * 1000);
        // f(x)~sinx
        double radianX = 3 * Math.PI / 4 * x;
        // Parsed as (phase % 2) * π, so the offset runs from 0 to under 2π. The wave therefore
        // repeats every 2 units of phase, which is every 1100 ms with progress = time / 550.
        double phaseOffset = phase % 2 * Math.PI;
        double normalWave = Math.sin(radianX - phaseOffset);

        // g(x)=(4/(4+x^4))^2.5
        double g;
        if (decayCache.indexOfKey(hashKey) >= 0) {
            g = decayCache.get(hashKey);
        } else {
            // At x = ±2, g = (4/20)^2.5 ≈ 0.018, so the wave nearly vanishes at both edges.
            double fourthPower = Math.pow(x, 4);
            g = Math.pow(4.0 / (4.0 + fourthPower), 2.5);
            decayCache.put(hashKey, g);
        }

        return g * normalWave;
    }

    @Override
    protected void drawFrame(Canvas canvas, long time) {
        // Sizes are read from the canvas once, on the first frame, because xPositions is set here
        // and never cleared.
        if (xPositions == null) {
            width = canvas.getWidth();
            height = canvas.getHeight();
            centerY = height >> 1;
            // Example: a 1080 x 1920 canvas gives centerY 960, amplitude 135, and a step of 16.875
            // px between samples.
            amplitude = width >> 3;

            xPositions = new float[SEGMENT_COUNT + 1];
            sampleX = new float[SEGMENT_COUNT + 1];
            final float step = width / (float) SEGMENT_COUNT;

            for (int i = 0; i <= SEGMENT_COUNT; i++) {
                final float x = i * step;
                xPositions[i] = x;
                // At i = 32, x is width / 2 and the sample is 0, where damping is 1.
                sampleX[i] = x / (float) width * 4 - 2; // 转换为公式中的X轴坐标，范围是-2到2
            }

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(getResources().getColor(R.color.pointColor));
            paint.setStyle(Paint.Style.FILL);
            // Each dot bounces inside its own box. With width 1080 and amplitude 135, dot 0 stays
            // within x 90 to 135 and y 915 to 1005.
            dots[0] = WavePoint.create(width / 12, centerY - amplitude / 3, width / 8, centerY + amplitude / 3, paint);
            dots[1] = WavePoint.create(width / 4, centerY - amplitude / 5, width / 4 + 20, centerY + amplitude / 5, paint);
            dots[2] = WavePoint.create(width / 3, centerY - amplitude / 3 / 8, width / 3 + 5, centerY + amplitude / 2, paint);
            dots[3] = WavePoint.create(width / 2, centerY - amplitude / 5, width / 9 * 5, centerY + amplitude / 3 * 2, paint);
            dots[4] = WavePoint.create(width / 3 * 2, centerY, width / 4 * 3, centerY + amplitude / 3 * 2, paint);
            dots[5] = WavePoint.create(width / 6 * 5, centerY - amplitude / 4, width / 8 * 7, centerY, paint);
            dots[6] = WavePoint.create(width / 9 * 8, centerY - amplitude / 2, width / 11 * 10, centerY + amplitude / 3 * 2, paint);
        }

        // CLEAR sets every pixel to transparent before the new frame, then the mode is set back to
        // SRC.
        clearPaint.setXfermode(clearMode);
        canvas.drawPaint(clearPaint);
        clearPaint.setXfermode(srcMode);

        upperPath.rewind();
        lowerPath.rewind();
        centerPath.rewind();
        upperPath.moveTo(0, centerY);
        lowerPath.moveTo(0, centerY);
        centerPath.moveTo(0, centerY);

        final float progress = time / 550.0F;
        // Values are computed one sample ahead so each point can be compared with both neighbours.
        // The previous value starts at 0.
        float curWaveY = (float) (amplitude * computeWave(sampleX[0], progress));
        float lastWaveY = 0;
        float nextWaveY;

        int peakCount = 0;
        boolean isEnteredWave = false;
        for (int i = 0; i <= SEGMENT_COUNT; i++) {
            float x = xPositions[i];
            // 计算下一个采样点的Y值
            if (i < SEGMENT_COUNT) {
                nextWaveY = (float) (amplitude * computeWave(sampleX[i + 1], progress));
            } else {
                // 最后一个点之后没有采样点
                nextWaveY = 0;
            }
            upperPath.lineTo(x, centerY + curWaveY);
            lowerPath.lineTo(x, centerY - curWaveY);
            // The centre line follows the same wave at a fifth of its height.
            centerPath.lineTo(x, centerY + curWaveY / 5);

            final float lastAbs = Math.abs(lastWaveY);
            final float curAbs = Math.abs(curWaveY);
            final float nextAbs = Math.abs(nextWaveY);

            // Edges, and the first |y| minimum after a peak, are stored with y 0 as band
            // boundaries. The first |y| maximum after a boundary is stored with its signed height.
            // Entries therefore alternate boundary, peak, boundary.
            if (i == 0 || i == SEGMENT_COUNT || isEnteredWave && curAbs < lastAbs && curAbs < nextAbs) {
                peakPoints[peakCount][0] = x;
                peakPoints[peakCount][1] = 0;
                peakCount++;
                isEnteredWave = false;
            } else if (!isEnteredWave && curAbs > lastAbs && curAbs > nextAbs) {
                peakPoints[peakCount][0] = x;
                peakPoints[peakCount][1] = curWaveY;
                peakCount++;
                isEnteredWave = true;
            }
            lastWaveY = curWaveY;
            curWaveY = nextWaveY;
        }

        // Ends each path on the centre line at the right edge so the fill closes there.
        upperPath.lineTo(width, centerY);
        lowerPath.lineTo(width, centerY);
        centerPath.lineTo(width, centerY);

        // The offscreen layer lets SRC_IN below keep gradient pixels only where the wave fill was
        // just drawn, not over the cleared area.
        final int count = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setStrokeWidth(1);
        canvas.drawPath(upperPath, wavePaint);
        canvas.drawPath(lowerPath, wavePaint);


        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(Color.BLACK);
        wavePaint.setXfermode(srcInMode);
        // Reads entries in threes: boundary i-2, peak i-1 and boundary i. For example, entries 0,
        // 1, 2 and then 2, 3, 4.
        for (int i = 2; i < peakCount; i += 2) {
            final float starX = peakPoints[i - 2][0];
            final float peakY = peakPoints[i - 1][1];
            final float endX = peakPoints[i][0];
            // The start colour lands on the upperPath extreme and the end colour on the lowerPath
            // extreme, matching the outline colours stroked afterwards.
            wavePaint.setShader(new LinearGradient(0, centerY + peakY, 0,
                    centerY - peakY, getResources().getColor(R.color.regionStartColor), getResources().getColor(R.color.regionEndColor),
                    Shader.TileMode.CLAMP));
            gradientRect.set(starX, centerY + peakY, endX, centerY - peakY);
            canvas.drawRect(gradientRect, wavePaint);
        }
        // Shader and mode are cleared so the outlines draw as plain colour.
        wavePaint.setShader(null);
        wavePaint.setXfermode(null);
        // Merging the layer here puts the gradient band on the canvas. The outlines and dots below
        // are drawn directly on top of it.
        canvas.restoreToCount(count);

        //绘制边线
        wavePaint.setStrokeWidth(3);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setColor(startColor);
        canvas.drawPath(upperPath, wavePaint);
        wavePaint.setColor(endColor);
        canvas.drawPath(lowerPath, wavePaint);
        wavePaint.setColor(centerColor);
        canvas.drawPath(centerPath, wavePaint);

        // 绘制波上的点
        for (WavePoint dot : dots) {
            // Each draw also advances the dot by one step.
            dot.draw(canvas);
        }
    }

}
