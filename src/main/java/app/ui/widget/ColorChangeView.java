/*
 * A plain View that can sit in a pager title strip. All four paging callbacks are empty, so it
 * never changes as pages scroll or selection moves.
 */
package app.ui.widget;

import android.content.Context;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ColorChangeView extends View implements IPagerTitleView {

    public ColorChangeView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {

    }

    @Override
    public void onLeave(int index, int totalCount, float progress, boolean left) {

    }

    @Override
    public void onDeselected(int index, int totalCount) {

    }

    @Override
    public void onEnter(int index, int totalCount, float progress, boolean left) {

    }
}
