/*
 * Forwards each delivered result to MgrTableActivity.handleImportResult after casting it to
 * ActivityResult; another value type throws ClassCastException.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class MgrTableResultCallback implements ActivityResultCallback {
    public final MgrTableActivity activity;

    public MgrTableResultCallback(MgrTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object value) {
        this.activity.handleImportResult((ActivityResult) value);
    }
}
