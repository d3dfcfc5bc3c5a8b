package com.dormevo.ixvovex;

import com.dormevo.pos.bean.PrintJob;

/**
 * Prints one queued job of PrintJobService on a pool thread.
 */
final class PrintJobTask implements Runnable {

    private final PrintJobService service;
    private final PrintJob job;

    PrintJobTask(PrintJobService service, PrintJob job) {
        this.service = service;
        this.job = job;
    }

    @Override
    public void run() {
        service.printJob(service.currentPrinter, job.getOrderId());
    }
}
