/*
 * Prints an order in one of several modes chosen by printType, as a background task. Some modes
 * follow the print with a server call. doInBackground takes printer settings from POSApp, prints,
 * and for modes 1 and 4 to 6 stores the server's ApiResponse. onPostExecute first shows any
 * printer error; only when printing succeeded does it turn the response status into a toast. A
 * null order skips all work but still counts as success.
 */
package com.dormevo.ixvovex;

import android.content.Context;
import android.widget.Toast;

import app.facade.OrderPaymentFacade;
import data.PrintedItemRecorder;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.printer.PrinterException;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.FeatureUtil;

import app.res.ResourceIds;
import app.res.ids.StringResIds;

import app.common.CommonStrings;

import java.util.List;

import app.util2.CrashReporter;

import task.TaskCallback;

import app.print.ReceiptPrinter;
import print.ErrorCodes;

public class OrderPrintTask implements TaskCallback {

    private ReceiptPrinter printService;
    private POSApp app;
    /**
     * Stays null for modes 0, 2, 3 and 10 and for unknown modes, so on success onPostExecute shows
     * nothing for them.
     */
    private ApiResponse<Void> response;
    protected final Context context;
    protected final Order order;
    protected final List<OrderItem> orderItems;
    /**
     * Modes 0 and 1 print the order image, and 1 also deletes the order. Modes 2 and 3 use the
     * label printer. Modes 4 to 6 go to the kitchens and record the printed items. Mode 10 uses
     * the secondary printers. Any other value prints nothing.
     */
    private final int printType;
    private final boolean reprint;


    protected int errorCode;

    public OrderPrintTask(Context context, Order order, List<OrderItem> orderItems, int printType, boolean reprint) {
        this.context = context;
        this.order = order;
        this.orderItems = orderItems;
        this.printType = printType;
        this.reprint = reprint;

        initPrinter();
    }

    private void initPrinter() {
        printService = new ReceiptPrinter(context);
        app = (POSApp) context.getApplicationContext();
    }

    @Override
    public void onPostExecute() {
        if (errorCode != 0) {
            Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
        } else if (response != null) {
            String status = response.getStatus();
            if (!"1".equals(status)) {
                if ("22".equals(status)) {
                    Toast.makeText(context, ResourceIds.msgStatus22, Toast.LENGTH_LONG).show();
                } else if ("10".equals(status)
                        || "11".equals(status)) {
                    // Statuses 10 and 11 run FeatureUtil.handleInvalidStatus before showing their
                    // shared message.
                    FeatureUtil.handleInvalidStatus(context);
                    Toast.makeText(
                            context, CommonStrings.msgStatus10, Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(context, StringResIds.msgStatus9, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, StringResIds.msgRequestFailed, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void doInBackground() {

        try {
            if (order != null) {
                if (printType == 0) {
                    // The drawer is disabled on a clone of the default setting, so printing the
                    // order image does not trigger the drawer.
                    POSPrinterSetting sitePrinter = app.getDefaultPrinterSetting().clone();
                    sitePrinter.setEnableDrawer(false);
                    printService.printOrderImage(sitePrinter, order, orderItems, this.reprint);
                } else if (printType == 1) {
                    POSPrinterSetting sitePrinter = app.getDefaultPrinterSetting().clone();
                    sitePrinter.setEnableDrawer(false);
                    printService.printOrderImage(sitePrinter, order, orderItems, this.reprint);
                    // Runs only if printOrderImage returned; a PrinterException skips it, so a
                    // failed print does not delete the order.
                    response = new OrderPaymentFacade(context).deleteOrder(order);
                } else if (printType == 2
                        || printType == 3) {
                    printService.printOrderByType(app.getLabelPrinterSetting(), order, orderItems);
                } else if (printType == 4
                        || printType == 5
                        || printType == 6) {
                    printService.printOrderToKitchens(app.getBillPrinterSetting(), app.getPrinterSettings(), order, orderItems, this.reprint);
                    // Items are recorded only after the kitchen print returns without throwing.
                    response = new PrintedItemRecorder(context).record(orderItems);
                } else if (printType == 10) {
                    printService.printOrderItemsByPrinter(app.getSecondaryPrinterSettings(), order, orderItems, this.reprint);
                    // The items are recorded here too, but the response is dropped, so its status
                    // never reaches onPostExecute.
                    new PrintedItemRecorder(context).record(orderItems);
                }
            }
            errorCode = 0;
        } catch (PrinterException ex) {
            errorCode = ErrorCodes.getErrorMessageId(ex);
            PrinterSetting printer = ex.getPrinterSetting();
            // Here the type name comes from PosUtils.getOrderStatusName, unlike
            // OrderPaymentPrintTask, which uses AppUtils.getPrinterTypeName.
            printer.setPrinterTypeName(PosUtils.getOrderStatusName(context, printer.getPrinterType()));
            CrashReporter.recordErrorWithKeys(ex, new String[][]{
                    {"Printer info-Fail", printer.toString()},
            });
        }
    }
}
