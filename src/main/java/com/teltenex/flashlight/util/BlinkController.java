/*
 * A background thread that strobes the torch, keeping it on for onTime ms and then off for offTime
 * ms until stopLoop is called. The setters change these timings while the thread runs, and the new
 * values apply from the next sleep.
 */
package com.teltenex.flashlight.util;

import android.content.Context;

import com.teltenex.flashlight.activity.MainChangeActivity;

public class BlinkController extends Thread {
	private Context context;
	private int onTime;
	private int offTime;
	private boolean running = true;
	public BlinkController(Context context, int onTime, int offTime) {
		this.onTime = onTime;
		this.offTime = offTime;
		this.context = context;
	}

	private void pause(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void setOnTime(int val) {
		onTime = val;
	}

	public void stopLoop(){
		running = false;
	}
	public void setInterval(int interval) {
		onTime = interval;
		offTime = interval;
	}

	public void setOffTime(int val) {
		offTime = val;
	}

	@Override
	public void run() {
		// stopLoop is checked only at the top of the loop, so the current on/off cycle finishes
		// first, which can take up to onTime + offTime ms.
		while (running) {
			TorchController.turnOnTorch(context);
			pause(onTime);
			// While MainChangeActivity.cameraInUse is set, the turn-off step is skipped and the
			// torch stays on.
			if(!MainChangeActivity.cameraInUse){
			  TorchController.turnOffTorch(context);
			}
			pause(offTime);
		}
	}
}
