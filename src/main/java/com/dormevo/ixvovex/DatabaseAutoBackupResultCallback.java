/*
 * Adapts a raw ActivityResultCallback to DatabaseAutoBackupActivity.onBackupPathPicked, casting
 * each delivered value to ActivityResult.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class DatabaseAutoBackupResultCallback implements ActivityResultCallback {
    public final DatabaseAutoBackupActivity activity;

    public DatabaseAutoBackupResultCallback(DatabaseAutoBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object value) {
        // The cast throws ClassCastException if the launcher delivers anything other than an
        // ActivityResult.
        this.activity.onBackupPathPicked((ActivityResult) value);
    }
}
