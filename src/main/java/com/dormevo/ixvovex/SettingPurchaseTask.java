package com.dormevo.ixvovex;

import java.util.List;

public final class SettingPurchaseTask implements Runnable {
    public final SettingPrinterActivity.PurchaseListener activity;
    public final List items;

    public SettingPurchaseTask(SettingPrinterActivity.PurchaseListener activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Same hand-off as PurchaseUpdateTask, but for the printer settings listener, so it can be
     * posted to any thread.
     */
    @Override
    public final void run() {
        SettingPrinterActivity.PurchaseListener.handlePurchases(activity, items);
    }
}
