/*
 * Thread that posts an empty message with what value 3 to the given Handler every interval
 * milliseconds until stopRunning is called; the handler's own thread does the work for each tick.
 */
package com.teltenex.flashlight.util;

import android.os.Handler;

public class MessageTimerThread extends Thread {
    private Handler handler;
    private int interval;
    private boolean running = true;
    
    public MessageTimerThread(Handler handler, int interval) {
        this.handler = handler;
        this.interval = interval;
    }
    
    private void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    public void setInterval(int interval) {
        // Takes effect from the next sleep; the sleep in progress runs to its old length.
        this.interval = interval;
    }
    
    public void stopRunning() {
        running = false;
    }
    
    @Override
    public void run() {
        while (running) {
            handler.sendEmptyMessage(3);
            sleepQuietly(this.interval);
        }
    }
}
