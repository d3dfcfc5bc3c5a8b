/*
 * Relays the result of an activity launcher to InventoryPurchaseFragment.onItemPickerResult.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dormevo.ixvovex.fragment.InventoryPurchaseFragment;

public final class ActivityResultHandler implements ActivityResultCallback {

    public final InventoryPurchaseFragment fragment;

    public ActivityResultHandler(InventoryPurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        // The cast requires the launcher's contract to yield an ActivityResult; any other result
        // type throws ClassCastException here.
        this.fragment.onItemPickerResult((ActivityResult) result);
    }
}
