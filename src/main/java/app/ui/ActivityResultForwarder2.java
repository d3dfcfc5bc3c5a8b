/*
 * Adapts an activity-result callback to the owning recipe inventory fragment: each result is cast
 * to ActivityResult and handed, with the owner, to its static forwardExportResult.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultForwarder2 implements ActivityResultCallback {
    public final RecipeInventoryFragment owner;

    public ActivityResultForwarder2(RecipeInventoryFragment owner) {
        this.owner = owner;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object result) {
        RecipeInventoryFragment.forwardExportResult(this.owner, (ActivityResult) result);
    }
}
