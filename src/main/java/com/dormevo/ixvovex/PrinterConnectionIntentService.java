/*
 * Connects to a receipt printer from settings passed in the intent, then broadcasts the original
 * extras plus a success flag back to this app.
 */
package com.dormevo.ixvovex;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.dormevo.pos.bean.POSPrinterSetting;

import app.print.ReceiptPrinter;

public class PrinterConnectionIntentService extends IntentService {

    public PrinterConnectionIntentService() {
        super("PrinterConnectionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // An intent without extras is ignored, and no broadcast is sent.
        if (extras != null) {
            POSPrinterSetting printer = extras.getParcelable("bundlePrinter");
            ReceiptPrinter ptr = new ReceiptPrinter(this);
            boolean status = true;
            try {
                ptr.connectPrinter(printer);
            } catch(Exception e) {
                // Any exception from connecting is reported only as a false status.
                status = false;
            }

            Intent connectBroadcast = new Intent("broadcastPrinterConn");
            // Reusing the incoming extras lets receivers see which printer the status belongs to.
            extras.putBoolean("bundleStatus", status);
            connectBroadcast.putExtras(extras);
            // Setting the package limits delivery to this app's own receivers.
            connectBroadcast.setPackage(getPackageName());
            sendBroadcast(connectBroadcast);
        }
    }
}
