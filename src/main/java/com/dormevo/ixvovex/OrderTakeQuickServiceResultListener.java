/*
 * Forwards each activity result to the captured OrderTakeQuickServiceActivity's
 * reloadOrderActivity.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class OrderTakeQuickServiceResultListener implements ActivityResultCallback {

    public final OrderTakeQuickServiceActivity activity;

    public OrderTakeQuickServiceResultListener(OrderTakeQuickServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        this.activity.reloadOrderActivity((ActivityResult) result);
    }
}
