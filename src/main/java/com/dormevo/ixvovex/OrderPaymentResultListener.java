/*
 * Activity-result callback for the payment screen; every returned ActivityResult, whatever its
 * result code, is passed untouched to the activity's onCustomerResult.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class OrderPaymentResultListener implements ActivityResultCallback<ActivityResult> {
    public final OrderPaymentActivity activity;

    public OrderPaymentResultListener(OrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        activity.onCustomerResult(result);
    }
}
