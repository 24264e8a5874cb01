// Stand-in for the GDT (Tencent 优量汇) ad SDK, com.qq.e, which no registry serves: a plain
// replacement: a plain frame the ad views go into.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {

    public NativeAdContainer(Context context) {
        super(context);
    }

    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
