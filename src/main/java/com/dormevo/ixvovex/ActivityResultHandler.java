/*
 * Forwards each Activity Result API result, with the activity captured at construction, to
 * OrderActivity.onOrderActivityResult.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultHandler implements ActivityResultCallback {
    public final OrderActivity activity;

    public ActivityResultHandler(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        // Throws ClassCastException unless the launcher delivers an ActivityResult.
        OrderActivity.onOrderActivityResult(activity, (ActivityResult) result);
    }
}
