// Stand-in for the GDT (Tencent 优量汇) ad SDK, com.qq.e, which no registry serves: a plain
// replacement.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError adError);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();
}
