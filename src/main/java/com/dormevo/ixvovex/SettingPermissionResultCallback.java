/*
 * Passes each delivered result to SettingActivity.onPermissionResult cast to a raw Map; a value of
 * another type throws ClassCastException.
 */
package com.dormevo.ixvovex;

import java.util.Map;

import androidx.activity.result.ActivityResultCallback;

public final class SettingPermissionResultCallback implements ActivityResultCallback {
    public final SettingActivity activity;

    public SettingPermissionResultCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object value) {
        this.activity.onPermissionResult((Map) value);
    }
}
