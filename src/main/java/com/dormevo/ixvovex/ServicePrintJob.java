/*
 * Prints pending print jobs on a background loop that starts with each start request unless one is
 * still running. Each round queries PrintJobDao for jobs with status 0 and runs one task per job
 * on a fresh thread pool. It waits up to 60 seconds for the pool, then queries again. The loop
 * repeats until a query returns no jobs, and the service then stops itself.
 */
package com.dormevo.ixvovex;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import data.PrintJobDao;

import com.dormevo.pos.bean.PrintJob;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.util2.CrashReporter;

/**
 * Processes the print jobs in pending status (status=0) until none remain.
 */
public class ServicePrintJob extends Service {

    private PrintJobDao printJobStore;
    private Handler handler;
    /**
     * The single loop thread. onStart checks whether it is alive to decide whether a new one is
     * needed.
     */
    private PrintLoopThread loopThread;

    private class PrintLoopThread extends Thread {
        @Override
        public void run() {
            printPendingJobs();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        printJobStore = new PrintJobDao(getApplicationContext());
        handler = new Handler();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The default onStartCommand still calls onStart, so a start request launches a loop thread
        // only when none is still running.
        if (loopThread != null && loopThread.isAlive()) {
            return;
        }
        loopThread = new PrintLoopThread();
        loopThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    private void printPendingJobs() {
        // Each round reads the pending set again, so the loop ends only once this query comes back
        // empty.
        List<PrintJob> printJobs = printJobStore.queryJobs("status=0");
        // A new pool is made every round and shut down after all tasks are submitted, so
        // awaitTermination can return once they finish.
        ExecutorService es = Executors.newCachedThreadPool();
        if (!printJobs.isEmpty()) {
            for (final PrintJob printJob : printJobs) {
                final Runnable r = () -> {

                    if (printJob.getType() == 1 || printJob.getType() == 3) {
                        return;
                    }
                    printJob.getType();

                };
                es.execute(r);
            }
            es.shutdown();
            try {
                // The wait is capped at 60 seconds. The result is not checked, so the next round
                // starts even if tasks are still running.
                es.awaitTermination(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interruption is only reported, and the loop still goes on to the next round.
                CrashReporter.recordError(e);
            }

            // The next round runs as a nested call on the same thread, not as a new thread.
            printPendingJobs();
        } else {
            // Stopping happens only on the empty-query path; any round that finds jobs leads to
            // another query.
            stopSelf();
        }
    }
}
