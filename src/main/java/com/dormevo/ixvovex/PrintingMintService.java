/*
 * Runs as a background IntentService that prints the bitmap passed in the intent's EXTRA_STREAM
 * extra, using the app's default printer setting. A printer failure is turned into an error code,
 * recorded with the failing printer's settings, and shown to the user as a long toast posted to
 * the main thread. Intents without extras are ignored.
 */
package com.dormevo.ixvovex;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.util2.CrashReporter;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;

import print.ErrorCodes;
import app.print.ReceiptPrinter;

import app.util2.AppUtils;

import app.util2.LocaleManager;

/**
 * background service for printing a bitmap on the primary printer.
 */
public class PrintingMintService extends IntentService {

    private int errorCode = 0;
    private ReceiptPrinter printer;
    private Bitmap bitmap;

    public PrintingMintService() {
        super("PrintingMintService");
    }


    /**
     * The int is passed to Toast.makeText as a string resource id.
     */
    private void showToast(final int message) {
        final PrintingMintService activity = this;
        // onHandleIntent runs on a worker thread, so the toast is posted to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.wrapContext(newBase));
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        Bundle bundle = workIntent.getExtras();
        if (bundle != null) {
            bitmap = bundle.getParcelable(Intent.EXTRA_STREAM);
            printer = new ReceiptPrinter(this);
            POSApp app = POSApp.getInstance();
            try {
                POSPrinterSetting printerSetting = app.getDefaultPrinterSetting();
                printer.printBitmap(printerSetting, bitmap);
                // The field outlives a single intent, so a success must clear any earlier failure
                // code.
                errorCode = 0;
            } catch (PrinterException e) {
                errorCode = ErrorCodes.getErrorCode(e);
                PrinterSetting printerSetting = e.getPrinterSetting();
                // The type name is filled in before toString so the recorded settings carry it.
                printerSetting.setPrinterTypeName(
                        AppUtils.getPrinterTypeName(this, printerSetting.getPrinterType()));
                String[][] loggerInfo = new String[][]{
                        {"Printer info-Fail", printerSetting.toString()}};
                CrashReporter.recordErrorWithKeys(e, loggerInfo);
            }
            // Only failures produce a toast; successful prints stay silent.
            if (errorCode != 0) {
                showToast(errorCode);
            }
        }
    }

}
