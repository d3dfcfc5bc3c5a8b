package app.ui;

import com.dormevo.ixvovex.fragment.InventoryOperationFragment;

/**
 * Casts the result to ActivityResult and passes it with the fragment to dispatchPickerResult. A result of
 * another type throws ClassCastException.
 */
public final class ActivityResultForwarder3 implements androidx.activity.result.ActivityResultCallback {
    public final InventoryOperationFragment fragment;

    public ActivityResultForwarder3(InventoryOperationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        InventoryOperationFragment.dispatchPickerResult(fragment, (androidx.activity.result.ActivityResult) result);
    }
}
