/*
 * Decoration whose isEnabled always returns false. When draw is called anyway, it strokes a
 * gradient line along the container's bottom edge.
 */
package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class GradientUnderline implements Decoration {
    Context context;

    public GradientUnderline(Context context) {
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, RectF containerRect, RectF underlineRect, int mTabPosition) {
        // The gradient axis is fixed from (0,0) to (100,100) in canvas pixels and mirrors beyond
        // that, so the color pattern does not follow the underline's position.
        LinearGradient lg = new LinearGradient(
                0, 0, 100, 100,
                Color.parseColor("#986df5"), Color.parseColor("#3e9dff"),
                Shader.TileMode.MIRROR);
        // The shader stays set on the caller's paint after draw returns.
        paint.setShader(lg);
        // Runs from one underline width left of the underline's left edge to its right edge, twice
        // its width, with thickness taken from the paint's stroke width.
        canvas.drawLine(underlineRect.left - underlineRect.width(), containerRect.bottom,
                underlineRect.right, containerRect.bottom, paint);
    }
}
