/*
 * Forwards each Activity Result API result to OpCustomerListActivity.onImportResult; the result is
 * cast to ActivityResult, so any other type throws ClassCastException.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class CustomerResultHandler implements ActivityResultCallback {
    public final OpCustomerListActivity activity;

    public CustomerResultHandler(OpCustomerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        activity.onImportResult((ActivityResult) result);
    }
}
