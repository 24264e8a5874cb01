/*
 * Keeps a receiver for the "openflashlight" broadcast registered for the whole life of the
 * service, and returns a binder when bound. On that broadcast it calls the binder's toggle, which
 * goes to an empty handler, then marks the light off, clears the main screen's camera flag and
 * turns the torch off through TorchController.
 */
package com.teltenex.flashlight.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.teltenex.flashlight.activity.MainChangeActivity;
import com.teltenex.flashlight.util.TorchController;

public class FlashLightService extends Service {

    private FlashLightBinder binder = new FlashLightBinder();
    /**
     * Starts true; the receiver sets it to false.
     */
    boolean flashOn = true;

    /**
     * Created with the service, registered in onCreate and unregistered in onDestroy.
     */
    MyReceiver receiver = new MyReceiver();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter();
        filter.addAction("openflashlight");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }



    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("openflashlight")) {
                if (binder != null) {
                    binder.toggleFlash(context);
                }

                {
                    // Only the notification's off sends this (its on opens the app), and the main
                    // screen, if running, has already put the light out on "service关".
                    flashOn = false;
                    MainChangeActivity.cameraInUse = false;
                    TorchController.turnOffTorch(FlashLightService.this);
                }

            }
        }
    }

    public class FlashLightBinder extends Binder{
        public void openFlash(Context context) {

        }

        public void closeFlash(Context context) {

        }

        public void toggleFlash(Context context) {
            onFlashRequested(context);
        }
    }
    private void onFlashRequested(Context context) {
    }

}
