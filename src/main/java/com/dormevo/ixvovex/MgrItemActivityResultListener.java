/*
 * Hands each activity result it receives to the captured MgrItemActivity's handleCsvResult.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class MgrItemActivityResultListener implements ActivityResultCallback {

    public final MgrItemActivity activity;

    public MgrItemActivityResultListener(MgrItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        activity.handleCsvResult((ActivityResult) result);
    }
}
