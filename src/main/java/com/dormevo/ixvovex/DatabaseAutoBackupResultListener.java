/*
 * Forwards an activity result to the captured DatabaseAutoBackupActivity's onDriveAccountPicked.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class DatabaseAutoBackupResultListener implements ActivityResultCallback {

    public final DatabaseAutoBackupActivity activity;

    public DatabaseAutoBackupResultListener(DatabaseAutoBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        this.activity.onDriveAccountPicked((ActivityResult) result);
    }
}
