/*
 * Keeps a flag that records whether the torch is believed to be lit and switches the light through
 * TorchHelper. Several entry points share the flag: plain toggles, a retrying toggle that pauses
 * before trying again, and a call that keeps trying until the light is on. When TorchHelper cannot
 * light the torch, toggleTorch falls back to the camera's torch flash mode and hands any further
 * failure to TorchHelper.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.activity;

import android.hardware.Camera;
import android.view.View;

import com.taltedex.droidzou.newsimpleflashlightrevision.util.TorchHelper;

/**
 * 摄像头功能界面
 */

public class CameraActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True only after a turn-on call or the flash-mode fallback has succeeded; it is cleared on
     * every turn-off and on every failed attempt.
     */
    private boolean flashOn;

    // 触摸闪光灯开启与关闭
    private void toggleFlash() {
        if (flashOn) {
            TorchHelper.turnOff();
            flashOn = false;
        } else {
            boolean para = TorchHelper.turnOn();
            if (para) {
                flashOn = true;
            } else {
                flashOn = false;
                try {
                    // After a failed turn-on the calling thread sleeps 600 ms and then tries once
                    // more through syncFlashState, which sees flashOn as false and so attempts
                    // turnOn again.
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                syncFlashState();
            }
        }
    }


    /**
     * Does the same as a single plain toggle with no retry, so the retry chain in toggleFlash
     * stops here.
     */
    private void syncFlashState() {
        if (flashOn) {
            TorchHelper.turnOff();
            flashOn = false;
        } else {
            boolean para = TorchHelper.turnOn();
            if (para) {
                flashOn = true;
            } else {
                flashOn = false;
            }
        }
    }

    // 确保闪光灯打开状态
    protected void ensureFlashOn() {
        // In the worst case this makes three turnOn attempts and sleeps 1800 ms in total: a 600 ms
        // sleep and an attempt here, another 600 ms sleep, then toggleFlash with its own sleep and
        // final attempt.
        if (!flashOn) {
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            boolean para = TorchHelper.turnOn();
            if (para) {
                flashOn = true;
                return;
            } else {
                flashOn = false;
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                toggleFlash();
            }
        }
    }

    protected void turnOnIfOff() {
        if (!flashOn) {
            toggleTorch();
        }
    }

    @Override
    public void onClick(View v) {

    }

    // 刷新手电筒
    protected void refreshTorch() {
        // Because it toggles only when flashOn is true, this method only ever switches the torch
        // off.
        if (flashOn) {
            toggleTorch();
        }
    }

    protected void toggleTorch() {
        if (flashOn) {
            TorchHelper.turnOff();
            flashOn = false;
        } else {
            boolean para = TorchHelper.turnOn();
            if (para) {
                flashOn = true;
            } else {
                // 打开失败时改用相机参数开启闪光灯
                try {
                    // Fallback: sets the torch flash mode on the camera object from TorchHelper,
                    // and sets flashOn only if that completes without an exception.
                    Camera cam = TorchHelper.getCamera();
                    if (cam != null) {
                        Camera.Parameters p = cam.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        cam.setParameters(p);
                        flashOn = true;
                    } else {
                        // With no camera, or an exception in the fallback, flashOn stays false and
                        // the failure goes to TorchHelper.
                        TorchHelper.handleCameraFailure(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TorchHelper.handleCameraFailure(this);
                }
            }
        }
    }
}
