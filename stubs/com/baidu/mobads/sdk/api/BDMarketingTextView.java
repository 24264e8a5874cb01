// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): the ad title view with a
// marketing label. Plain: a TextView showing the title.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class BDMarketingTextView extends TextView {

    public BDMarketingTextView(Context context) {
        super(context);
    }

    public BDMarketingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextFontSizeSp(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextMaxLines(int lines) {
        setMaxLines(lines);
    }

    public void setTextFontColor(int color) {
        setTextColor(color);
    }

    public void setAdData(NativeResponse response, String title) {
        setText(title);
    }

    public void setLabelVisibility(int visibility) {
    }
}
