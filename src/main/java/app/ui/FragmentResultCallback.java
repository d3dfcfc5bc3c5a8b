package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dormevo.ixvovex.fragment.InventoryAdjustFragment;

/**
 * A raw callback, so the result arrives as Object and is passed to the fragment's static handler.
 */
public final class FragmentResultCallback implements ActivityResultCallback {
    public final InventoryAdjustFragment fragment;

    public FragmentResultCallback(InventoryAdjustFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        // Any result that is not an ActivityResult throws ClassCastException.
        InventoryAdjustFragment.handlePickerResult(fragment, (ActivityResult) result);
    }
}
