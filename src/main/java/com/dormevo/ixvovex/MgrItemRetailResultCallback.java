/*
 * Sends each delivered result to MgrItemRetailActivity.onExportResult after casting it to
 * ActivityResult; a different value type throws ClassCastException at the cast.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class MgrItemRetailResultCallback implements ActivityResultCallback {
    public final MgrItemRetailActivity activity;

    public MgrItemRetailResultCallback(MgrItemRetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object value) {
        activity.onExportResult((ActivityResult) value);
    }
}
