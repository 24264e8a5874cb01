/*
 * Builds a color filter that tints a drawable with the color its tint list gives for the
 * drawable's current state, using the given blending mode.
 */
package app.graphics;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TintFilters {

    private TintFilters() {
    }

    @Nullable
    public static PorterDuffColorFilter createTintFilter(Drawable drawable, @Nullable ColorStateList tint,
                                                         @Nullable PorterDuff.Mode tintMode) {
        // Without both a tint list and a mode there is no filter, so null is returned.
        if ((tint == null || tintMode == null)) {
            return null;
        }
        final int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }


}
