/*
 * Runs as a background intent service that prints an order's items to the kitchen printers,
 * reading the action type, order, item list and reprint flag from the intent extras. The receipt
 * printer does the printing, using the application's kitchen printer and printer settings. If
 * printing throws a printer exception, the error is logged with the failing printer's details and
 * a failed print job is stored, using the printer name and message as its remark. The user is then
 * shown a long toast with the mapped error text on the main thread.
 */
package com.dormevo.ixvovex;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;

import data.PrintJobDao;

import print.ErrorCodes;
import app.print.ReceiptPrinter;

import com.dormevo.ixvovex.util.PosUtils;

import app.order.util.OrderItemUtils;

import app.ui.helpers.DateUtils;
import app.util2.CrashReporter;

import app.util2.LocaleManager;

import java.util.ArrayList;

/**
 * This class is used to print kitchen receipt.
 */
public class PrintingKitchenService extends IntentService {

    /**
     * Created in onHandleIntent before anything can fail, so it is set by the time savePrintJob
     * inserts through it.
     */
    private PrintJobDao printJobHelper;

    public PrintingKitchenService() {
        super("PrintingKitchenService");
    }

    private void savePrintJob(Long orderId, String orderItemIds, String tableName,
                             String invoiceNumber, int actionType,String remark) {
        // Save the failed print job
        PrintJob printJob = new PrintJob();
        printJob.setPrintJobId(DateUtils.newId());
        printJob.setOrderId(orderId);
        printJob.setOrderItemIds(orderItemIds);
        printJob.setTableName(tableName);
        printJob.setInvoiceNumber(invoiceNumber);
        String date = DateUtils.getDate();
        String time = DateUtils.getTime();
        // Stored as the date and the time joined by a single space.
        printJob.setTime(date + " " + time);
        printJob.setType(actionType);
        // Status 2 is the only status this service writes, since it saves a job only after a
        // printer exception.
        printJob.setStatus(2);
        printJob.setRemark(remark);
        printJobHelper.insert(printJob);
    }

    private void showToast(final int resId) {
        final PrintingKitchenService printService = this;
        // IntentService runs onHandleIntent on a worker thread, so the toast is posted to the main
        // looper rather than shown directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(printService, resId, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Override attachBaseContext to set locale before its creation.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.wrapContext(newBase));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // With no extras, nothing is printed, saved or shown.
        if (bundle != null) {
            int actionType = bundle.getInt("actionType");
            Order order = bundle.getParcelable("bundleOrder");
            boolean isReprint = bundle.getBoolean("isReprint");
            ArrayList<OrderItem> orderItemList = bundle
                    .getParcelableArrayList("bundleOrderItem");

            ReceiptPrinter printerHelper = new ReceiptPrinter(this);
            POSApp application = POSApp.getInstance();
            printJobHelper = new PrintJobDao(this);


            // Stays 0 when printing succeeds, which keeps the toast below from showing.
            int resId = 0;
            try {
                printerHelper.printOrderToKitchens(application.getKitchenPrinter(),
                        application.getPrinterSettings(), order, orderItemList, isReprint);

            } catch (PrinterException e) {
                resId = ErrorCodes.getErrorCode(e);
                PrinterSetting printerSetting = e.getPrinterSetting();
                // Sets the type name from the printer type before toString puts the setting into
                // the log entry.
                printerSetting.setPrinterTypeName(PosUtils
                        .getOrderStatusName(this, printerSetting.getPrinterType()));
                // record log
                CrashReporter.recordErrorWithKeys(e, new String[]{"Printer info-Fail", printerSetting.toString()});
                String remark = e.getPrinterSetting().getPrinterName() + "(" + e.getLocalizedMessage() + ")";
                // Joins the item ids into one string so the saved job records which items failed
                // to print.
                String orderItemIds = OrderItemUtils.joinOrderItemIds(orderItemList);
                savePrintJob(order.getId(), orderItemIds, order.getTableName(), order.getInvoiceNum(), actionType, remark);
            }

            // Inform the user of the printing failure
            if (resId != 0) {
                showToast(resId);
            }
        }
    }

}
