package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.teltenex.flashlight.util.TorchController;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** A shadow camera "0" with a flash (the device has the flash feature), and TorchController forgetting an earlier test's camera. */
public final class FlashCamera {
    private FlashCamera() {
    }

    public static CameraManager install() throws Exception {
        CameraManager cameraManager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("0", characteristics);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        forget();
        return cameraManager;
    }

    /** TorchController forgets the camera of this test (its statics outlive the test). */
    public static void forget() throws Exception {
        Field cached = TorchController.class.getDeclaredField("torchManager");
        cached.setAccessible(true);
        cached.set(null, null);
        TorchController.releaseCamera();
        TorchController.torchOn = false;
    }

    /** Whether the LED of camera "0" is lit (never switched counts as off). */
    public static boolean lit(CameraManager cameraManager) {
        try {
            return shadowOf(cameraManager).getTorchMode("0");
        } catch (NullPointerException neverSwitched) {
            return false;
        }
    }
}
