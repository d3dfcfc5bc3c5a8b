/*
 * Activity result callback that passes each ActivityResult unchanged to onDirPicked on the
 * KitchenNoteFragment it was built with.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dormevo.ixvovex.fragment.KitchenNoteFragment;

public final class ReportResultHandlerB implements ActivityResultCallback<ActivityResult> {
    public final KitchenNoteFragment target;

    public ReportResultHandlerB(KitchenNoteFragment target) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        this.target.onDirPicked(result);
    }
}
