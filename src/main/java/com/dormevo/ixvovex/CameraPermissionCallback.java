/*
 * Receives a permission request result, casts it to Boolean and passes it with the captured
 * activity to CameraBaseActivity.onCameraPermissionResult; a non-Boolean result throws
 * ClassCastException.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResultCallback;

public final class CameraPermissionCallback implements ActivityResultCallback {
    public final CameraBaseActivity activity;

    public CameraPermissionCallback(CameraBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        CameraBaseActivity.onCameraPermissionResult(activity, (Boolean) result);
    }
}
