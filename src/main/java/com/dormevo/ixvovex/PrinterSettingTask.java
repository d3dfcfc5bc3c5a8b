package com.dormevo.ixvovex;

import android.content.Context;
import android.widget.Toast;

import com.dormevo.pos.bean.POSPrinterSetting;

import app.util2.CrashReporter;

import task.TaskCallback;

import service.CashCloseOutPrintService;
import service.ErrorCodes;

/**
 * Call saveSetting before showError. errorCode starts at 0, so an earlier showError shows nothing.
 */
public class PrinterSettingTask implements TaskCallback {

    private final Context context;
    private final CashCloseOutPrintService printerSettingService;

    private final POSPrinterSetting setting;
    private int errorCode;

    public PrinterSettingTask(Context context, POSPrinterSetting setting) {
        this.context = context;
        this.printerSettingService = new CashCloseOutPrintService(context);
        this.setting = setting;
    }

    @Override
    public void showError() {
        // 0 means the last save succeeded, or no save has run yet.
        if (errorCode != 0) {
            // errorCode is passed as a string resource id.
            Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void saveSetting() {
        try {
            printerSettingService.f(setting);
            errorCode = 0;
        } catch (Exception e) {
            errorCode = ErrorCodes.getMessageId(e);
            CrashReporter.logException(e);
        }
    }

}
