package app.ui.widget;

import android.content.Context;

import util.ColorBlender;

/**
 * 由fromColor渐变到toColor
 */
public class GradientTextView extends ColorTextView {

    /**
     * Text colour moves between fromColor and toColor as the colour-change progress advances.
     */
    public GradientTextView(Context context) {
        super(context);
    }

    @Override
    public void onMoveBackward(int bgColorStart, int bgColorEnd, float progress, boolean left) {
        // Arguments are swapped relative to onMoveForward, so moving backward runs the blend from
        // toColor to fromColor. Background colours and direction are ignored.
        setTextColor(ColorBlender.blend(progress, toColor, fromColor));
    }

    @Override
    public void onMoveForward(int bgColorStart, int bgColorEnd, float progress, boolean left) {
        setTextColor(ColorBlender.blend(progress, fromColor, toColor));
    }

    /**
     * The end callbacks leave the last blended colour in place.
     */
    @Override
    public void onStartReached(int startColor, int endColor) {

    }

    @Override
    public void onEndReached(int startColor, int endColor) {

    }
}
