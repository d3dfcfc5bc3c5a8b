/*
 * Forwards an activity result to the owning ModifierGroupFragment: the raw result is cast to
 * ActivityResult and passed with the owner to onDirectoryResult.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dormevo.ixvovex.fragment.ModifierGroupFragment;

public final class ResultCallback implements ActivityResultCallback {

    public final ModifierGroupFragment owner;

    public ResultCallback(ModifierGroupFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object result) {
        ModifierGroupFragment.onDirectoryResult(owner, (ActivityResult) result);
    }
}
