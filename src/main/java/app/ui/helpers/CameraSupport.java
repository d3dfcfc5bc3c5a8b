package app.ui.helpers;

import android.hardware.Camera;

/**
 * Tells whether the device has a camera to take an item or category picture with.
 */
public class CameraSupport {

    public static boolean isCameraAvailable() {
        return Camera.getNumberOfCameras() > 0;
    }

    public static boolean hasCamera() {
        return isCameraAvailable();
    }
}
