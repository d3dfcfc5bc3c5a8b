/*
 * Passes each activity result it receives to the captured DatabaseActivity's onSettingsResult.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class DatabaseActivityResultListener implements ActivityResultCallback {

    public final DatabaseActivity activity;

    public DatabaseActivityResultListener(DatabaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        this.activity.onSettingsResult((ActivityResult) result);
    }
}
