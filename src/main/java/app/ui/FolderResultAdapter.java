/*
 * Hands each delivered ActivityResult, together with the fragment captured at construction, to the
 * static RecipeInventoryFragment.forwardImportResult, which does all the handling.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class FolderResultAdapter implements ActivityResultCallback<ActivityResult> {
    public final RecipeInventoryFragment owner;

    public FolderResultAdapter(RecipeInventoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        RecipeInventoryFragment.forwardImportResult(owner, result);
    }
}
