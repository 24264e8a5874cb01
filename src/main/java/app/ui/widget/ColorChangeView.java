package app.ui.widget;

import android.content.Context;
import android.view.View;

import listener.ColorChangeListener;

/**
 * No-op base for ColorChangeListener. Subclasses override only the callbacks they need.
 */
public class ColorChangeView extends View implements ColorChangeListener {

    public ColorChangeView(Context context) {
        super(context);
    }

    @Override
    public void onStartReached(int startColor, int endColor) {

    }

    @Override
    public void onMoveBackward(int startColor, int endColor, float progress, boolean left) {

    }

    @Override
    public void onEndReached(int startColor, int endColor) {

    }

    @Override
    public void onMoveForward(int startColor, int endColor, float progress, boolean left) {

    }
}
