/*
 * Runnable that hands the captured raw purchase list and the held listener to
 * PurchaseActivity.PurchaseListener.handlePurchases, so the update can be posted and run later.
 */
package com.dormevo.ixvovex;

import java.util.List;

public final class PurchaseUpdateTask implements Runnable {
    public final PurchaseActivity.PurchaseListener activity;
    public final List items;

    public PurchaseUpdateTask(PurchaseActivity.PurchaseListener activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run() {
        PurchaseActivity.PurchaseListener.handlePurchases(activity, items);
    }
}
