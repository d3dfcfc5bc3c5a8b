/*
 * Passes each result from a raw ActivityResultCallback to
 * DirectoryPickerActivity.onPermissionResult, cast to Boolean; a value of another type throws
 * ClassCastException.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResultCallback;

public final class DirectoryPickerResultCallback implements ActivityResultCallback {
    public final DirectoryPickerActivity activity;

    public DirectoryPickerResultCallback(DirectoryPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object value) {
        this.activity.onPermissionResult((Boolean) value);
    }
}
