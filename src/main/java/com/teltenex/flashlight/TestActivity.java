/*
 * Test screen for the torch. Four buttons bound by ButterKnife turn the torch on and off and step
 * its strength up or down through TorchController. onCreate reads whether the first camera has a
 * flash and, from Android 13 (TIRAMISU), its maximum and default strength levels, then starts the
 * step value at the default.
 */
package com.teltenex.flashlight;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.flashlight.util.TorchController;

public class TestActivity extends AppCompatActivity {

    /**
     * Both stay null below Android 13 or when the first camera reports no flash; a null maximum
     * turns the increase button into a no-op.
     */
    Integer maxFlashStrength = null;
    Integer defaultFlashStrength = null;
    /**
     * Level sent to TorchController; it starts at 1 unless a default level was read.
     */
    int flashStrength = 1;
    @OnClick({R.id.open_flash, R.id.close_flash, R.id.add_flash, R.id.d_flash})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_flash:
                TorchController.turnOnTorch(this);
                break;
            case R.id.close_flash:
                TorchController.turnOffTorch(this);
                break;
            // Increments, then clamps at the maximum; for example, with a maximum of 5 a press at
            // level 5 sends 5 again. Without a known maximum, nothing is sent.
            case R.id.add_flash:
                if (maxFlashStrength != null) {
                    flashStrength++;
                    if (flashStrength > maxFlashStrength) {
                        flashStrength = maxFlashStrength;
                    }
                } else {
                    break;
                }
                TorchController.setTorchStrength(flashStrength);

                break;
            // Decrements with a floor of 0 and sends the level even when no maximum was read.
            case R.id.d_flash:
                flashStrength--;
                if (flashStrength < 0) {
                    flashStrength = 0;
                }
                TorchController.setTorchStrength(flashStrength);
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.test_layout);
        ButterKnife.bind(this);

        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            // Only the first id from getCameraIdList is inspected, so a device that lists no
            // cameras fails with an index exception here.
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(manager.getCameraIdList()[0]);
            Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (available != null && available) {
                // 查询闪光灯Level
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    maxFlashStrength = characteristics.get(CameraCharacteristics.FLASH_INFO_STRENGTH_MAXIMUM_LEVEL);
                    defaultFlashStrength = characteristics.get(CameraCharacteristics.FLASH_INFO_STRENGTH_DEFAULT_LEVEL);
                }

                if (defaultFlashStrength != null) {
                    flashStrength = defaultFlashStrength;
                }
            }
            System.out.println("@@@@ strengthLevelRange is " + maxFlashStrength + "    " + defaultFlashStrength);
        } catch (CameraAccessException e) {
            // A camera access failure ends onCreate with an unchecked exception.
            throw new RuntimeException(e);
        }

    }

}
