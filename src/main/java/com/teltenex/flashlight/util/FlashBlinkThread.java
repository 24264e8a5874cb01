/*
 * Background thread that blinks the torch through TorchController, holding it on for half the
 * configured period and off for the other half until stopRunning is called.
 */
package com.teltenex.flashlight.util;

import android.content.Context;

import com.teltenex.flashlight.activity.MainChangeActivity;

public class FlashBlinkThread extends Thread {
    public static boolean enabled = true;
    private Context context;
    private int interval;
    private boolean running = true;
    
    public FlashBlinkThread(Context context, int interval) {
        this.context = context;
        // Halved so that one on/off cycle equals the given period, e.g. 1000 gives 500 ms on and
        // 500 ms off.
        this.interval = interval / 2;
    }
    
    private void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    public void setInterval(int interval) {
        this.interval = interval / 2;
    }
    
    public void stopRunning() {
        // The flag is checked only at the top of the loop, so the current cycle, including its off
        // step and sleep, finishes first.
        running = false;
    }
    
    @Override
    public void run() {
        while (running) {
            TorchController.turnOnTorch(context);
            sleepQuietly(this.interval);
            // Leaves the torch on while MainChangeActivity reports the camera in use.
            if (!MainChangeActivity.cameraInUse) {
                TorchController.turnOffTorch(context);
            }
            sleepQuietly(this.interval);
        }
    }
}
