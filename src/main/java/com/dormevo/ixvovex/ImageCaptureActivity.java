/*
 * Base activity that sets the shared content layout, records whether the detail frame is showing,
 * and lets subclasses start the camera after the CAMERA permission is granted. Subclasses call
 * requestCameraPermission; the camera result returns through the activity result mechanism with
 * request code 301.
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

/**
 * The superclass for other Activity classes to allow app to capture photo from camera
 */
public abstract class ImageCaptureActivity<V, T extends WeakReferenceHolder<V>>
    extends ConfirmExitActivity<V, T> implements View.OnClickListener {

  /**
   * The launcher is created in a field initializer, so it is registered during construction,
   * before the activity starts, which is when registerForActivityResult must be called.
   */
  protected final ActivityResultLauncher<String> cameraPermissionLauncher =
      registerForActivityResult(
          new ActivityResultContracts.RequestPermission(),
          isGranted -> {
            // If the permission is denied, nothing happens and no camera intent is sent.
            if (isGranted) {
              Intent takePictureIntent =
                  new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
              // The photo comes back through onActivityResult with request code 301, so that
              // handler must check for this code.
              startActivityForResult(takePictureIntent, 301);
            }
          });

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(
        LayoutIds.contentLayout);
    View childRoot = findViewById(ViewIds.detailFrame);
    // rootScreen is true only when the layout has a detailFrame view and that view is VISIBLE; it
    // stays false when the view is absent, GONE or INVISIBLE.
    rootScreen = childRoot != null && childRoot.getVisibility() == View.VISIBLE;
  }

  /**
   * This is the entry point for taking a photo. It shows the permission prompt when needed, and
   * the callback above starts the camera.
   */
  public void requestCameraPermission() {
    cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
  }
}
