/*
 * Activity-result callback for the table screen that passes each ActivityResult, without checking
 * its result code, to the activity's restartActivity, which alone decides what follows.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class OrderTableResultListener implements ActivityResultCallback<ActivityResult> {
    public final OrderTableActivity activity;

    public OrderTableResultListener(OrderTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        activity.restartActivity(result);
    }
}
