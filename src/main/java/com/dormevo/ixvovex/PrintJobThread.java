package com.dormevo.ixvovex;

/**
 * The worker thread of PrintJobService: the queued jobs print to the kitchen printer, as the
 * kitchen print that queued them did, until none are left.
 */
final class PrintJobThread extends Thread {

    private final PrintJobService service;

    PrintJobThread(PrintJobService service, byte unused) {
        this.service = service;
    }

    @Override
    public void run() {
        service.currentPrinter = POSApp.getInstance().getKitchenPrinter();
        service.printPendingJobs();
    }
}
