package app.ui.widget;

import android.content.Context;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * No-op base for ColorChangeListener. Subclasses override only the callbacks they need.
 */
public class ColorChangeView extends View implements IPagerTitleView {

    public ColorChangeView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int startColor, int endColor) {

    }

    @Override
    public void onLeave(int startColor, int endColor, float progress, boolean left) {

    }

    @Override
    public void onDeselected(int startColor, int endColor) {

    }

    @Override
    public void onEnter(int startColor, int endColor, float progress, boolean left) {

    }
}
