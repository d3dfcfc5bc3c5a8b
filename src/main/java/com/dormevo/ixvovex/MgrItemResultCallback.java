/*
 * Hands each activity result to the held MgrItemActivity's handleImageResult after casting the raw
 * Object to ActivityResult; any other type throws ClassCastException.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class MgrItemResultCallback implements ActivityResultCallback {

    public final MgrItemActivity activity;

    public MgrItemResultCallback(MgrItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        activity.handleImageResult((ActivityResult) result);
    }
}
