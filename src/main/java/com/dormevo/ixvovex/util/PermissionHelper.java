/*
 * Asks for storage read permission, optionally after a confirm dialog that explains why.
 * Confirming that dialog runs the system request with the same request code.
 */
package com.dormevo.ixvovex.util;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;
import app.dialog2.ConfirmDialog;
import com.dormevo.ixvovex.StringIds;

public class PermissionHelper {
    public static void requestStoragePermission(Activity activity, int requestCode) {
        // The answer arrives in the activity's onRequestPermissionsResult, carrying this request
        // code.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    public static void showPermissionDialog(Activity activity, int requestCode) {
        CharSequence title = activity.getTitle();
        // The message joins the rationale and the hint with a blank line between them.
        String message = activity.getString(StringIds.storagePermissionRationale) +
                "\n\n" +
                activity.getString(StringIds.storagePermissionHint);

        ConfirmDialog.showWithCallback(activity, title, message, new StoragePermissionCallback(activity, requestCode));
    }
}
