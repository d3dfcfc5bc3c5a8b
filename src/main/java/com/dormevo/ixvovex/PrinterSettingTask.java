/*
 * Runs a printer disconnect for one printer setting and reports any failure as a toast.
 * doInBackground stores an error message id, and onPostExecute reads it.
 */
package com.dormevo.ixvovex;

import android.content.Context;
import android.widget.Toast;

import com.dormevo.pos.bean.POSPrinterSetting;

import app.util2.CrashReporter;

import task.TaskCallback;

import app.print.ReceiptPrinter;
import print.ErrorCodes;

/**
 * Sends the setting's drawer commands in doInBackground. errorCode starts at 0, so an earlier
 * onPostExecute shows nothing.
 */
public class PrinterSettingTask implements TaskCallback {

    private final Context context;
    private final ReceiptPrinter printerSettingService;

    private final POSPrinterSetting setting;
    private int errorCode;

    public PrinterSettingTask(Context context, POSPrinterSetting setting) {
        this.context = context;
        this.printerSettingService = new ReceiptPrinter(context);
        this.setting = setting;
    }

    @Override
    public void onPostExecute() {
        // Zero means success, or that doInBackground has not run yet.
        if (errorCode != 0) {
            // This overload of makeText treats errorCode as a string resource id, so
            // ErrorCodes.getMessageId must return one.
            Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void doInBackground() {
        try {
            printerSettingService.disconnectPrinter(setting);
            // Resetting to 0 means a success after an earlier failure clears the old error and
            // shows no toast.
            errorCode = 0;
        } catch (Exception e) {
            errorCode = ErrorCodes.getMessageId(e);
            CrashReporter.logException(e);
        }
    }

}
