/*
 * Service that connects to one printer named in the start intent and reports the outcome by
 * broadcast. onStartCommand reads the setting from the "bundlePrinter" extra, enters the
 * foreground with a notification and runs connectPrinter on a new thread. connectPrinter adds a
 * "bundleStatus" flag to that same bundle, broadcasts it as "broadcastPrinterConn" to this package
 * only, and stops the service.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.printer.PrinterException;

import app.util2.CrashReporter;

import app.print.ReceiptPrinter;

/**
 * Connects to the printer on a background thread and broadcasts the result.
 */
public class PrinterConnectionService extends ForegroundNotificationService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            POSPrinterSetting posPrinterSetting =
                    (POSPrinterSetting) bundle.getParcelable("bundlePrinter");
            final ReceiptPrinter posPrinter = new ReceiptPrinter(this);
            startForegroundNotification("W&OPOSPrinterConnection", "W&OPOS Printer Connection Notifications", 11);
            new Thread(() -> connectPrinter(posPrinter, posPrinterSetting, bundle)).start();
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    /**
     * Connect printer.
     * @param printer printer service
     * @param setting printer setting
     * @param bundle Bundle
     */
    private void connectPrinter(ReceiptPrinter printer,
                                POSPrinterSetting setting, Bundle bundle) {
        // The finally block sends the result and stops the service after a success or a
        // PrinterException; any other exception also runs it before propagating.
        boolean isSuccess = true;
        try {
            printer.connectPrinter(setting);
        } catch (PrinterException e) {
            isSuccess = false;
            CrashReporter.recordError(e);
        } finally {
            Intent intent = new Intent("broadcastPrinterConn");
            bundle.putBoolean("bundleStatus", isSuccess);
            intent.putExtras(bundle);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            stopSelf();
        }
    }
}
