/*
 * Forwards each Activity Result API result to DatabaseActivity.onBackupTreeResult; the cast throws
 * ClassCastException unless the launcher delivers an ActivityResult.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class DatabaseResultHandler2 implements ActivityResultCallback {
    public final DatabaseActivity activity;

    public DatabaseResultHandler2(DatabaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        activity.onBackupTreeResult((ActivityResult) result);
    }
}
