// Stand-in for the GDT (Tencent 优量汇) ad SDK, com.qq.e, which no registry serves: a plain
// replacement: a plain empty view; loadAD reports it received and exposed to the listener.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int refresh;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
        refresh = seconds;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onADReceive();
                    listener.onADExposure();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
