package com.dormevo.ixvovex;

import java.util.List;

/**
 * Defers printItems with the task and list captured at construction.
 */
public final class PrinterTaskRunnable implements Runnable {
    public final PrinterActivity.PrinterTask task;
    public final List items;

    public PrinterTaskRunnable(PrinterActivity.PrinterTask task, List list) {
        this.task = task;
        // Only the reference is stored, so the list run receives is the caller's own.
        this.items = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PrinterActivity.PrinterTask.printItems(this.task, this.items);
    }
}
