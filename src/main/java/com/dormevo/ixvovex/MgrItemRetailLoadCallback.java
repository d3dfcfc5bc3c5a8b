/*
 * Sends each delivered result to MgrItemRetailActivity.onImportResult after casting it to
 * ActivityResult; a different value type throws ClassCastException at the cast.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class MgrItemRetailLoadCallback implements ActivityResultCallback {
    public final MgrItemRetailActivity activity;

    public MgrItemRetailLoadCallback(MgrItemRetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object value) {
        activity.onImportResult((ActivityResult) value);
    }
}
