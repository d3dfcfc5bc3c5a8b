/*
 * Forwards each activity result to MemberGiftFragment's static handlePickerResult along with the
 * owning fragment, after casting the untyped callback argument to ActivityResult.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultHandler2 implements ActivityResultCallback {
    public final MemberGiftFragment owner;

    public ActivityResultHandler2(MemberGiftFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object result) {
        MemberGiftFragment.handlePickerResult(this.owner, (ActivityResult) result);
    }
}
