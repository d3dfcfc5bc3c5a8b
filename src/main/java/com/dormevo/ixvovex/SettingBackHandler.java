/*
 * Back-press condition whose result is whatever SettingActivity.handleBack returns for the
 * activity captured at construction.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class SettingBackHandler implements BackPressRegistrar.BackPressCondition {
    public final SettingActivity activity;

    public SettingBackHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldCloseApp() {
        return this.activity.handleBack();
    }
}
