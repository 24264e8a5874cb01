/*
 * Posts message 1 to the handler every 500 ms until stopLoop is called, then posts message 2 once
 * so the receiver can tell the loop has ended.
 */
package com.teltenex.flashlight.util;

import android.os.Handler;

public class WarningThread extends Thread {
	private Handler handler;
	private boolean running = true;

	public WarningThread(Handler handler) {
		this.handler = handler;
	}

	private void pause(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void stopLoop() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			pause(500);
			handler.sendEmptyMessage(1);
		}
		handler.sendEmptyMessage(2);
	}
}
