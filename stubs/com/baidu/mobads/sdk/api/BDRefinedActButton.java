// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): the ad's action button. Plain: a
// TextView showing the ad's button text.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.TextView;

public class BDRefinedActButton extends TextView {

    public BDRefinedActButton(Context context) {
        super(context);
    }

    public void setAdData(NativeResponse response) {
        setText(response.getActButtonString());
    }
}
