/*
 * Forwards each delivered result to OrderPaymentActivity.onPaymentResult after casting it to
 * ActivityResult; another value type throws ClassCastException.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class OrderPaymentResultCallback implements ActivityResultCallback {
    public final OrderPaymentActivity activity;

    public OrderPaymentResultCallback(OrderPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object value) {
        this.activity.onPaymentResult((ActivityResult) value);
    }
}
