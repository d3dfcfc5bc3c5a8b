package app.ui;

import com.dormevo.ixvovex.fragment.InventoryOperationFragment3;

/**
 * Casts the result to ActivityResult and passes it to the fragment's onPickerResult. A result of
 * another type throws ClassCastException.
 */
public final class ActivityResultForwarder3 implements androidx.activity.result.ActivityResultCallback {
    public final InventoryOperationFragment3 fragment;

    public ActivityResultForwarder3(InventoryOperationFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        fragment.onPickerResult((androidx.activity.result.ActivityResult) result);
    }
}
