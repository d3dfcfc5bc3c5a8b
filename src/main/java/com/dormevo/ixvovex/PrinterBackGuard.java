/*
 * Back-press condition for the printer settings screen that returns
 * SettingPrinterActivity.checkBackPressed for the activity captured at construction.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class PrinterBackGuard implements BackPressRegistrar.BackPressCondition {
    public final SettingPrinterActivity activity;

    public PrinterBackGuard(SettingPrinterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldCloseApp() {
        return SettingPrinterActivity.checkBackPressed(activity);
    }
}
