package com.dormevo.ixvovex;

import java.util.List;

/**
 * Defers loadItems with the purchase screen's task and the list captured at construction.
 */
public final class PrinterTaskRunnable implements Runnable {
    public final PurchaseActivity.PurchaseDataTask task;
    public final List items;

    public PrinterTaskRunnable(PurchaseActivity.PurchaseDataTask task, List list) {
        this.task = task;
        // Only the reference is stored, so the list run receives is the caller's own.
        this.items = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PurchaseActivity.PurchaseDataTask.loadItems(this.task, this.items);
    }
}
