package app.ui;

import com.dormevo.ixvovex.fragment.InventoryOperationFragment;

/**
 * Casts the result to a_2 and passes it with the fragment to dispatchPickerResult. A result of
 * another type throws ClassCastException.
 */
public final class ActivityResultForwarder3 implements androidx.activity.result.b_2 {
    public final InventoryOperationFragment fragment;

    public ActivityResultForwarder3(InventoryOperationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Object result) {
        InventoryOperationFragment.dispatchPickerResult(fragment, (androidx.activity.result.a_2) result);
    }
}
