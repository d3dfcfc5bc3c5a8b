/*
 * Prints an order's payment receipt on the app's default printer as a background task. When order
 * is null, doInBackground skips printing but still reports success. On a PrinterException it
 * stores a message id and records the failing printer's details in a crash report. onPostExecute
 * shows that message id as a toast when it is not zero.
 */
package com.dormevo.ixvovex;

import android.content.Context;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;
import app.util2.AppUtils;

import java.util.List;

import app.util2.CrashReporter;

import task.TaskCallback;

import app.print.ReceiptPrinter;
import print.ErrorCodes;

public class OrderPaymentPrintTask implements TaskCallback {

    private ReceiptPrinter printService;
    private POSApp app;

    protected final Context context;
    protected final Order order;
    protected final OrderPayment orderPayment;
    protected final List<OrderItem> orderItems;
    private final boolean reprint;

    protected int errorCode;

    public OrderPaymentPrintTask(Context context, Order order, OrderPayment orderPayment, List<OrderItem> orderItems, boolean reprint) {
        this.context = context;
        this.order = order;
        this.orderPayment = orderPayment;
        this.orderItems = orderItems;
        this.reprint = reprint;

        initPrinter();
    }

    private void initPrinter() {
        printService = new ReceiptPrinter(context);
        // The context's application context must be a POSApp, or the constructor throws
        // ClassCastException.
        app = (POSApp) context.getApplicationContext();
    }

    @Override
    public void onPostExecute() {
        if (errorCode != 0) {
            Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void doInBackground() {

        try {
            if (order != null) {
                printService.printOrderPayment(app.getDefaultPrinterSetting(), order, orderPayment, orderItems, this.reprint);
            }
            errorCode = 0;
        } catch (PrinterException ex) {
            errorCode = ErrorCodes.getErrorMessageId(ex);
            PrinterSetting printer = ex.getPrinterSetting();
            // Fills in a readable printer type name before the setting is written into the crash
            // report keys.
            printer.setPrinterTypeName(AppUtils.getPrinterTypeName(context, printer.getPrinterType()));
            CrashReporter.recordErrorWithKeys(ex, new String[][]{
                    {"Printer info-Fail", printer.toString()},
            });
        }
    }
}
