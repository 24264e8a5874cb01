// Stand-in for the GDT (Tencent 优量汇) ad SDK, com.qq.e, which no registry serves: a plain
// replacement. Both generations of the listener are in the tree: the older onReward() and the
// newer onReward(Map); each is a default method, so either kind of listener compiles.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    default void onReward() {
    }

    default void onReward(Map<String, Object> map) {
    }

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(AdError adError);
}
