/*
 * Runs an SOS flash pattern on its own thread, looping over a fixed step list and switching the
 * torch through TorchController's static on/off calls. One pass of the 12 steps takes 3×400 + 600
 * + 3×1200 + 600 + 3×400 + 600 = 7800 ms when every on/off call succeeds. stopRunning clears a
 * flag that the loop checks between steps and each flash step checks after turning the torch on,
 * so the thread ends after its current step at most.
 */
package com.teltenex.flashlight.util;

import android.content.Context;

import com.teltenex.flashlight.activity.MainChangeActivity;

public class FlashPatternThread extends Thread {

    // SOS pattern: 3 short, pause, 3 long, pause, 3 short, pause
    private final int[] pattern = {TYPE_SHORT, TYPE_SHORT, TYPE_SHORT, TYPE_PAUSE,
            TYPE_LONG, TYPE_LONG, TYPE_LONG, TYPE_PAUSE,
            TYPE_SHORT, TYPE_SHORT, TYPE_SHORT, TYPE_PAUSE};

    private final int shortDuration = 200;
    private final int longDuration = 600;
    private final int pauseDuration = 600;
    private Context context;
    private boolean running = true;

    private static final int TYPE_SHORT = 1;
    private static final int TYPE_PAUSE = 2;
    private static final int TYPE_LONG = 3;

    public FlashPatternThread(Context context) {
        this.context = context;
    }

    /**
     * Any value other than the three step types does nothing and the loop moves on at once.
     */
    private void runFlashStep(int type) {
        switch (type) {
            case TYPE_SHORT:
                shortTorch();
                break;
            case TYPE_LONG:
                longTorch();
                break;
            case TYPE_PAUSE:
                pauseTorch();
                break;
        }
    }

    /* flash on for 200 ms, then off for 200 ms */
    private void shortTorch() {
        // turnOnTorch returns false when the torch is already on, so this branch also switches off
        // a torch left on, unless MainChangeActivity.cameraInUse is set, in which case it returns
        // without touching the torch.
        if (!TorchController.turnOnTorch(context) || !running) {
            if (MainChangeActivity.cameraInUse) return;
            TorchController.turnOffTorch(context);
            return;
        }
        sleepQuietly(shortDuration);
        // When cameraInUse is set, short-circuiting skips the turn-off call but still waits;
        // otherwise the off wait only happens if the torch really went off and the thread is still
        // running.
        if (MainChangeActivity.cameraInUse || (TorchController.turnOffTorch(context) && running)) {
            sleepQuietly(shortDuration);
        }
    }

    /* flash on for 600 ms, then off for 600 ms */
    private void longTorch() {
        // Same branches as shortTorch, with 600 ms instead of 200 ms for both the on and the off
        // phase.
        if (!TorchController.turnOnTorch(context) || !running) {
            if (MainChangeActivity.cameraInUse) return;
            TorchController.turnOffTorch(context);
            return;
        }
        sleepQuietly(longDuration);
        if (MainChangeActivity.cameraInUse || (TorchController.turnOffTorch(context) && running)) {
            sleepQuietly(longDuration);
        }
    }

    /* stay off for 600 ms */
    private void pauseTorch() {
        sleepQuietly(pauseDuration);
    }

    /**
     * Interruption is swallowed, so interrupt() only shortens the current wait; stopRunning is
     * what ends the loop.
     */
    private void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void stopRunning() {
        this.running = false;
    }

    public void run() {
        int pos = 0;
        while (running) {
            runFlashStep(pattern[pos]);
            // Wraps back to step 0 after the last pause, e.g. position 11 becomes (11 + 1) % 12 =
            // 0.
            pos = (pos + 1) % pattern.length;
        }
    }
}
