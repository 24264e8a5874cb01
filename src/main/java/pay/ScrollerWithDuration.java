/*
 * Scroller whose startScroll calls always use its own duration field, 1200 ms unless setDuration
 * changes it. Both overloads pass every other argument through. Fling and all other Scroller
 * behavior are unchanged.
 */
package pay;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollerWithDuration extends Scroller {
    int duration = 1200;

    public ScrollerWithDuration(Context context) {
        super(context);
    }

    public ScrollerWithDuration(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public ScrollerWithDuration(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    /**
     * Affects only scrolls started after this call, since a running scroll keeps the duration it
     * started with.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    // Always scrolls with the configured duration, ignoring the one passed in.
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override, the four-argument form would use Scroller's built-in default
        // duration.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
