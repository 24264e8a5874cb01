package app.ui.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;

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
    public void onLeave(int index, int totalCount, float progress, boolean left) {
        // Arguments are swapped relative to onEnter, so leaving backward runs the blend from
        // toColor to fromColor. The index, count and direction are ignored.
        setTextColor(ArgbEvaluatorHolder.eval(progress, toColor, fromColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float progress, boolean left) {
        setTextColor(ArgbEvaluatorHolder.eval(progress, fromColor, toColor));
    }

    /**
     * The end callbacks leave the last blended colour in place.
     */
    @Override
    public void onSelected(int index, int totalCount) {

    }

    @Override
    public void onDeselected(int index, int totalCount) {

    }
}
