/*
 * Runnable that calls SettingPrinterActivity.refresh on the captured activity, so a refresh can be
 * posted or scheduled.
 */
package com.dormevo.ixvovex;

public final class PrinterRefreshTask implements Runnable {
    public final SettingPrinterActivity activity;

    public PrinterRefreshTask(SettingPrinterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SettingPrinterActivity.refresh(activity);
    }
}
