package com.dormevo.ixvovex.util;

import android.content.Context;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.POSApp;

import app.dao.PrinterDao;

/**
 * Printer setup when the login screen opens: once per process the USB printer receiver is
 * registered, and on each fresh login screen every enabled printer gets a connection check whose
 * result PrinterConnectionService broadcasts to the screen ("broadcastPrinterConn").
 */
public class SetupHelper {

    /**
     * Printer types that the login screen shows a status row for: receipt, kitchen, report, order
     * and pickup.
     */
    private static final int[] PRINTER_TYPES = {1, 2, 3, 7, 8};

    private static boolean configured;

    private final Context context;

    public SetupHelper(Context context) {
        this.context = context;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void configure() {
        POSApp.getInstance().registerUsbReceiver();
        configured = true;
    }

    public void apply() {
        PrinterDao dao = new PrinterDao(context);
        for (int type : PRINTER_TYPES) {
            for (POSPrinterSetting setting : dao.getPrinters(type)) {
                if (setting.isEnable()) {
                    FeatureUtil.applyPrinterSetting(context, setting, false);
                }
            }
        }
    }
}
