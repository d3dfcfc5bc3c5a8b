/*
 * Raw ActivityResultCallback forwarding each result, cast to ActivityResult, to
 * MgrCategoryActivity.onCategoryResult with the captured activity.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class MgrCategoryResultCallback implements ActivityResultCallback {
    public final MgrCategoryActivity activity;

    public MgrCategoryResultCallback(MgrCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object value) {
        // Any other value type makes this cast throw ClassCastException.
        MgrCategoryActivity.onCategoryResult(this.activity, (ActivityResult) value);
    }
}
