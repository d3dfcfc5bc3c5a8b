/*
 * Adapts the untyped ActivityResultCallback to the fragment's typed export handler, which receives
 * each result cast to ActivityResult.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import app.settings.InventoryAnalysisFragment;
import androidx.activity.result.ActivityResultCallback;

// Passes the activity result on to the owning fragment.
public final class ActivityResultForwarder implements ActivityResultCallback {
    public final InventoryAnalysisFragment owner;

    public ActivityResultForwarder(InventoryAnalysisFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object arg) {
        // Any argument that is not an ActivityResult throws ClassCastException here.
        owner.onExportResult((ActivityResult) arg);
    }
}
