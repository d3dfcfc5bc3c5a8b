package com.dormevo.ixvovex;

import android.content.Intent;
import android.widget.Toast;

import com.dormevo.printer.PrinterException;

import app.printer.driver.PrinterCommands;
import app.printer.driver.UsbPrinter;

/**
 * Opens the cash drawer on the USB device named by "bundleUsbName": the drawer pulse goes to the
 * device on a background thread, then the service stops.
 */
public class CashDrawerService extends ForegroundNotificationService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification("CASHDRAWER", "Cash Drawer Notifications", 14);
        final String usbName = intent.getStringExtra("bundleUsbName");
        new Thread(() -> {
            try {
                UsbPrinter.sendBytes(this, usbName, PrinterCommands.pulse);
            } catch (PrinterException e) {
                new android.os.Handler(getMainLooper()).post(() ->
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show());
            } finally {
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }
}
