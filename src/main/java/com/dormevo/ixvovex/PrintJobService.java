/*
 * Prints the queued print jobs in the background and stops itself when none are left. onStart
 * starts a PrintJobThread unless one is still alive, and the "startService" flag in AppSettings
 * records whether the service is running. printPendingJobs runs each batch through PrintJobTask on
 * a pool and waits for the whole batch before querying again. printJob marks a job as status 1 and
 * tries up to twice. On success it deletes the job; on failure it marks it status 2 and posts a
 * PrintErrorNotifier to the main thread. Jobs with status 2 are left out of later queries.
 */
package com.dormevo.ixvovex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PrintJob;
import app.dao.DatabaseManager;
import data.PrintJobDao;
import print.ErrorCodes;
import com.dormevo.ixvovex.print.PrinterHelper;
import com.dormevo.ixvovex.util.AppSettings;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.acra.ACRA;

public class PrintJobService extends Service {

    List<POSPrinterSetting> printerSettings;
    PrintJobDao jobRepository;
    List<PrintJob> pendingJobs;
    POSPrinterSetting currentPrinter;
    private PrinterHelper printer;
    private AppSettings serviceState;
    private Handler mainHandler;
    private PrintJobThread loopThread;

    /**
     * Searches the printers in order and returns the first with a matching id, or null if none
     * matches.
     */
    POSPrinterSetting findPrinter(int id) {
        for (POSPrinterSetting setting : printerSettings) {
            if (setting.getId() == id) {
                return setting;
            }
        }
        return null;
    }

    // Prints the jobs not in error state batch by batch until none are left, then stops the service.
    void printPendingJobs() {
        while (true) {
            // Status 2 is what printJob sets on failure, so failed jobs are not picked up again.
            // Jobs with any other status, including those marked 1, are.
            pendingJobs = jobRepository.queryJobs("status!=2");
            ExecutorService executor = Executors.newCachedThreadPool();
            if (pendingJobs.size() <= 0) {
                break;
            }
            for (PrintJob job : pendingJobs) {
                executor.execute(new PrintJobTask(this, job));
            }
            executor.shutdown();
            try {
                // Waits in 60-second steps until the whole batch has finished before querying again.
                while (!executor.awaitTermination(60L, TimeUnit.SECONDS)) {
                    // Jobs of this batch are still printing; they must not be queued again.
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
            }
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(final Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        Context context = getApplicationContext();
        serviceState = new AppSettings(context);
        POSApp app = (POSApp) getApplicationContext();
        printerSettings = app.getPrinterSettings();
        getApplicationContext();
        jobRepository = new PrintJobDao(this);
        printer = new PrinterHelper(this);
        // Created in onCreate, which runs on the main thread, so the notifiers posted from pool
        // threads run there.
        mainHandler = new Handler();
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        // The flag is set on each start and cleared in onDestroy.
        serviceState.putBoolean("startService", true);
        // A running loop already picks up newly queued jobs, so no second one is started.
        if (loopThread != null && loopThread.isAlive()) {
            return;
        }
        loopThread = new PrintJobThread(this, (byte) 0);
        loopThread.start();
    }

    @Override
    public void onDestroy() {
        serviceState.putBoolean("startService", false);
        DatabaseManager.getInstance().release();
        super.onDestroy();
    }

    public final void printJob(final POSPrinterSetting pPrinter, final long orderId) {

        int errorCode = 0;
        jobRepository.updateStatus(orderId, 1);
        // Makes two attempts at most, and the first success stops the loop. For example, if the
        // first attempt throws and the second prints, errorCode is reset to 0 and the job is
        // deleted.
        for (int i = 0; i < 2; i++) {
            try {
                printer.print(pPrinter, orderId);
                errorCode = 0;
                break;
            } catch (Exception e) {
                errorCode = ErrorCodes.getErrorCode(e);
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
            }
        }

        // A nonzero code is from the last failed attempt.
        if (errorCode != 0) {
            jobRepository.updateStatus(orderId, 2);
            mainHandler.post(new PrintErrorNotifier(this, errorCode));
        } else {
            jobRepository.delete(orderId);
        }
    }

}
