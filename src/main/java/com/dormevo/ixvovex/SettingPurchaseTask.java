package com.dormevo.ixvovex;

import java.util.List;

public final class SettingPurchaseTask implements Runnable {
    public final PurchaseActivity.PurchaseListener activity;
    public final List items;

    public SettingPurchaseTask(PurchaseActivity.PurchaseListener activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Same hand-off as PurchaseUpdateTask, for the purchase screen's listener, so it can be
     * posted to any thread.
     */
    @Override
    public final void run() {
        PurchaseActivity.PurchaseListener.handlePurchases(activity, items);
    }
}
