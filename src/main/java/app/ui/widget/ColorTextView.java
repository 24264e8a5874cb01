package app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A pager title of plain text: toColor when its page is selected, fromColor otherwise. */
public class ColorTextView extends TextView implements IPagerTitleView {
    protected int fromColor = Color.GRAY;
    protected int toColor = Color.BLACK;

    public ColorTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setFromColor(int fromColor) {
        this.fromColor = fromColor;
    }

    public void setToColor(int toColor) {
        this.toColor = toColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(toColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(fromColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
