/*
 * Activity result callback that passes each ActivityResult unchanged to onCsvPicked on the
 * KitchenNoteFragment it was built with.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dormevo.ixvovex.fragment.KitchenNoteFragment;

public final class ReportResultHandler implements ActivityResultCallback<ActivityResult> {
    public final KitchenNoteFragment target;

    public ReportResultHandler(KitchenNoteFragment target) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        this.target.onCsvPicked(result);
    }
}
