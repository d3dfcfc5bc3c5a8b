/*
 * Defers PurchaseTask.processItems, handing it the task and the list captured at construction, so
 * the call can be posted and run later.
 */
package com.dormevo.ixvovex;

import java.util.List;

public final class PurchaseTaskRunnable implements Runnable {
    public final PurchaseActivity.PurchaseTask task;
    public final List items;

    public PurchaseTaskRunnable(PurchaseActivity.PurchaseTask task, List list) {
        this.task = task;
        this.items = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PurchaseActivity.PurchaseTask.processItems(this.task, this.items);
    }
}
