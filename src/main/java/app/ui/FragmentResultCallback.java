/*
 * Passes an activity result to the wrapped fragment's item-picker handler, casting the untyped
 * result to ActivityResult.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dormevo.ixvovex.fragment.BaseOperationFragment;

public final class FragmentResultCallback implements ActivityResultCallback {
    public final BaseOperationFragment fragment;

    public FragmentResultCallback(BaseOperationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        // The cast throws ClassCastException if anything other than an ActivityResult is
        // delivered.
        fragment.onItemPickerResult((ActivityResult) result);
    }
}
