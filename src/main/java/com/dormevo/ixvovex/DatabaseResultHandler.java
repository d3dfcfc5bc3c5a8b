/*
 * Forwards each Activity Result API result to DatabaseActivity.onImportResult; the cast throws
 * ClassCastException unless the launcher delivers an ActivityResult.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class DatabaseResultHandler implements ActivityResultCallback {
    public final DatabaseActivity activity;

    public DatabaseResultHandler(DatabaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        activity.onImportResult((ActivityResult) result);
    }
}
