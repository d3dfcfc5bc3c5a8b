package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Handles plain ActivityResult values. Scan results for the same activity go through
 * OrderTakeRetailTypedResultListener instead.
 */
public final class OrderTakeRetailActivityResultListener implements ActivityResultCallback {

    public final OrderTakeRetailActivity activity;

    public OrderTakeRetailActivityResultListener(OrderTakeRetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        this.activity.restartWithOrder((ActivityResult) result);
    }
}
