package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultHandler implements ActivityResultCallback {
    public final PosActivity activity;

    public ActivityResultHandler(PosActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        // The launcher must deliver ActivityResult values. Any other result type makes this cast
        // throw ClassCastException.
        PosActivity.onOrderActivityResult(activity, (ActivityResult) result);
    }
}
