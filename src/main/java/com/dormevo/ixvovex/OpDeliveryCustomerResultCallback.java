/*
 * Receives an activity result as a raw Object, casts it to ActivityResult and hands it to the held
 * OpDeliveryCustomerActivity's onOrderResult; any other type throws ClassCastException.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class OpDeliveryCustomerResultCallback implements ActivityResultCallback {

    public final OpDeliveryCustomerActivity activity;

    public OpDeliveryCustomerResultCallback(OpDeliveryCustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        activity.onOrderResult((ActivityResult) result);
    }
}
