package com.teltenex.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.teltenex.flashlight.util.TorchController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import testing.FlashCamera;

/** The torch test screen: its buttons switch the LED through TorchController and step the strength. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    private CameraManager cameraManager;

    @Before
    public void addCameraWithFlash() throws Exception {
        cameraManager = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.FLASH_INFO_STRENGTH_MAXIMUM_LEVEL, 3);
        shadow.set(CameraCharacteristics.FLASH_INFO_STRENGTH_DEFAULT_LEVEL, 2);
        shadowOf(cameraManager).addCamera("0", characteristics);
        FlashCamera.forget();
    }

    /** A tap, then the main loop runs, as between two real taps (the clicks are debounced until then). */
    private static void tap(TestActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onAndOffButtonsSwitchTheTorch() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        Button on = activity.findViewById(R.id.open_flash);
        assertEquals(activity.getString(R.string.test_open_flash), on.getText().toString());

        tap(activity, R.id.open_flash);
        assertTrue(TorchController.torchOn);
        assertTrue(shadowOf(TorchController.getCameraManager(activity)).getTorchMode("0"));

        tap(activity, R.id.close_flash);
        assertFalse(TorchController.torchOn);
        assertFalse(shadowOf(TorchController.getCameraManager(activity)).getTorchMode("0"));
    }

    @Test
    public void strengthStartsAtTheDefaultAndStaysWithinZeroAndTheMaximum() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals(2, activity.flashStrength);

        for (int i = 0; i < 4; i++) tap(activity, R.id.add_flash);
        assertEquals(3, activity.flashStrength);

        for (int i = 0; i < 5; i++) tap(activity, R.id.d_flash);
        assertEquals(0, activity.flashStrength);
    }
}
