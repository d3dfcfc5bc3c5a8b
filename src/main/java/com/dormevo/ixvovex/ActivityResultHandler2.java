/*
 * Forwards each Activity Result API result, with the activity captured at construction, to
 * OrderActivity.onCustomerResultStatic.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultHandler2 implements ActivityResultCallback {
    public final OrderActivity activity;

    public ActivityResultHandler2(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        // Throws ClassCastException unless the launcher delivers an ActivityResult.
        OrderActivity.onCustomerResultStatic(activity, (ActivityResult) result);
    }
}
