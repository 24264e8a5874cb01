/*
 * Keeps at most one SosThread running: startSos cancels and drops any existing thread before
 * starting a fresh one, and stopSos cancels it and clears the field so a later start begins
 * cleanly.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.activity;

import com.taltedex.droidzou.newsimpleflashlightrevision.util.SosThread;

public class SosActivity extends PoliceActivity {

    private SosThread sosThread;

    /**
     * sos模式，先停止，再新建线程开启
     */
    protected void startSos() {
        if (sosThread != null) {
            sosThread.cancel();
            sosThread = null;
        }
        sosThread = new SosThread();
        sosThread.start();
    }

    /**
     * 关闭sos模式，停止线程并置空
     */
    protected void stopSos() {
        if (sosThread != null) {
            sosThread.cancel();
            sosThread = null;
        }
    }

}
