/*
 * Base activity that requests the camera permission and, if it is granted, opens the system
 * image-capture screen with request code 301. requestCameraPermission starts the request, and the
 * result goes to CameraPermissionCallback. onCameraPermissionResult is the static entry that
 * passes the flag to the private launchCamera.
 */
package com.dormevo.ixvovex;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.presenter.WeakReferenceHolder;

public abstract class CameraBaseActivity<V, T extends WeakReferenceHolder<V>>
        extends BaseBackPressActivity<V, T> implements View.OnClickListener {

    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * activity result API requires.
     */
    protected final ActivityResultLauncher<String> cameraPermissionLauncher =
        registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new CameraPermissionCallback(this)
        );

    public static void onCameraPermissionResult(CameraBaseActivity cameraActivity, Boolean isGranted) {
        cameraActivity.launchCamera(isGranted);
    }

    private void launchCamera(Boolean isGranted) {
        if (isGranted) {
            Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(takeIntent, 301);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityLayout);
        View v = findViewById(ViewIds.detailPane);
        // True only when the layout has the detail pane and it is visible; a layout without it
        // gives false.
        rootScreen = v != null && v.getVisibility() == View.VISIBLE;
    }

    public void requestCameraPermission() {
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
    }
}
