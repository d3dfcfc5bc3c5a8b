/*
 * Back-press condition for the device settings screen; shouldCloseApp returns exactly what
 * SettingDeviceActivity's static isCloseAllowed reports for the stored activity.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class SettingDeviceBooleanListener implements BackPressRegistrar.BackPressCondition {
    public final SettingDeviceActivity activity;

    public SettingDeviceBooleanListener(SettingDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldCloseApp() {
        return SettingDeviceActivity.isCloseAllowed(activity);
    }
}
