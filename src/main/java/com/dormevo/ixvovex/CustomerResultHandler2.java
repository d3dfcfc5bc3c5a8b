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
        // Separate from CustomerResultHandler so the export launcher's results reach
        // onExportResult. The launcher must deliver ActivityResult values.
        activity.onExportResult((ActivityResult) result);
    }
}
