/*
 * Forwards each result, cast to Map<String, Boolean>, to
 * SettingScaleBluetoothActivity.onPermissionResult. Only the Map type is checked at the cast, so
 * wrong entry types fail where entries are read.
 */
package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

public final class ScalePermissionHandler implements ActivityResultCallback {
    public final SettingScaleBluetoothActivity activity;

    public ScalePermissionHandler(SettingScaleBluetoothActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        activity.onPermissionResult((Map<String, Boolean>) result);
    }
}
