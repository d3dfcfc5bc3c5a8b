package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class CustomerResultHandler2 implements ActivityResultCallback {
    public final OpCustomerListActivity activity;

    public CustomerResultHandler2(OpCustomerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        // Separate from CustomerResultHandler so the detail launcher's results reach
        // onCustomerDetailResult. The launcher must deliver ActivityResult values.
        OpCustomerListActivity.onCustomerDetailResult(activity, (ActivityResult) result);
    }
}
