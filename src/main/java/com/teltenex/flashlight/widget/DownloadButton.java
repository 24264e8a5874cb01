package com.teltenex.flashlight.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.NativeResponse;

/**
 * The action button of a feed ad that downloads an app: it shows the download state of the ad
 * (progress, install, continue, open, retry) or the ad's own button text.
 */
public class DownloadButton extends TextView {

    private NativeResponse adData;

    public DownloadButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdData(NativeResponse adData) {
        this.adData = adData;
        refreshStatus();
    }

    /** Shows the ad's current download state. */
    public void refreshStatus() {
        if (adData == null) {
            setText("");
            return;
        }
        int status = adData.getDownloadStatus();
        if (status >= 0 && status <= 100) {
            setText(status + "%");
        } else if (status == 101) {
            setText("安装");
        } else if (status == 102) {
            setText("继续");
        } else if (status == 103) {
            setText("打开");
        } else if (status == 104) {
            setText("重试");
        } else {
            String text = adData.getActButtonString();
            setText(TextUtils.isEmpty(text) ? "下载" : text);
        }
    }

    /** A compact button keeps to one line with small padding. */
    public void setCompact(boolean compact) {
        setSingleLine(compact);
        int padding = compact ? 2 : 8;
        setPadding(padding, padding, padding, padding);
    }

    public void setForegroundColor(int color) {
        setTextColor(color);
    }

    /** Text size in pixels. */
    public void setTextSize(int size) {
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTypeFace(Typeface typeface) {
        setTypeface(typeface);
    }
}
