/*
 * Decoration contract: an enabled check and a draw call given container and underline rectangles.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public interface Decoration {
    boolean isEnabled();

    void draw(Canvas canvas, Paint paint, RectF containerRect, RectF underlineRect, int mTabPosition);
}
