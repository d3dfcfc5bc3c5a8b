/*
 * Passes each activity result it receives to the captured MgrTableActivity's handleExportResult.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class MgrTableActivityResultListener implements ActivityResultCallback {

    public final MgrTableActivity activity;

    public MgrTableActivityResultListener(MgrTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        this.activity.handleExportResult((ActivityResult) result);
    }
}
