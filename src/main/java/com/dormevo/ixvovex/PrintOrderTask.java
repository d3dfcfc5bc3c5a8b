/*
 * Prints an order in the background and reports the outcome on the UI side: doInBackground chooses
 * a print route from printerType, prints through ReceiptPrinter and, for some routes, also calls
 * an order service. onPostExecute then turns the stored errorCode or service status into a toast.
 * The two methods share state only through errorCode and response, so onPostExecute must run after
 * doInBackground. The helper and the application object are set once, in the constructor.
 */
package com.dormevo.ixvovex;

import android.content.Context;
import android.widget.Toast;

import print.ErrorCodes;
import app.print.ReceiptPrinter;
import app.facade.OrderFacade;
import app.facade.OrderPaymentFacade;
import app.util2.CrashReporter;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.printer.PrinterException;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.PosUtils;
import app.bluetooth.BluetoothRes;
import com.dormevo.ixvovex.StringIds;
import task.TaskCallback;
import app.messages.MessageIds;

import java.util.List;

/**
 * Async task for printing order and create bill for order.
 *
 */
public class PrintOrderTask implements TaskCallback {

    protected final Context context;
    protected final Order order;
    protected final List<OrderItem> items;
    /**
     * Route selector read only in doInBackground; values other than 0 to 6 and 10 print nothing
     * and still count as success.
     */
    private final int printerType;
    private final boolean drawerEnabled;
    private ReceiptPrinter helper;
    private POSApp app;
    /**
     * Zero means success; onPostExecute shows a nonzero value as a string resource id.
     */
    protected int errorCode;
    /**
     * Assigned only by routes 1 and 4 to 6; otherwise it stays null and onPostExecute skips the
     * status check.
     */
    private ApiResponse<Void> response;

    public PrintOrderTask(Context context, Order order, List<OrderItem> items, int printerType, boolean drawerEnabled) {
        this.context = context;
        this.order = order;
        this.items = items;
        this.printerType = printerType;
        this.drawerEnabled = drawerEnabled;
        initServices();
    }

    /**
     * initialise all services will be used.
     */
    private void initServices() {
        helper = new ReceiptPrinter(context);
        app = (POSApp) context.getApplicationContext();
    }

    @Override
    public void onPostExecute() {
        if (this.errorCode != 0) {
            Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
        } else if (this.response != null) {
            String status = response.getStatus();
            // Status "1" shows nothing; "22" and "9" get their own texts, "10" or "11" call
            // handleStatusError before toasting, and anything else, such as "5" or a null status,
            // gets the generic message.
            if (!"1".equals(status)) {
                if ("22".equals(status)) {
                    Toast.makeText(context, StringIds.status22Message, Toast.LENGTH_LONG).show();
                } else if ("10".equals(status) || "11".equals(status)) {
                    ActivityUtils.handleStatusError(context);
                    Toast.makeText(context, BluetoothRes.status10Or11Message, Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(context, MessageIds.status9Message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, MessageIds.statusErrorMessage, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void doInBackground() {
        // Only PrinterException is caught; any other exception leaves this method without setting
        // errorCode.
        try {
            if (order != null) {
                if (printerType == 0) {
                    // work on a copy so the shared setting keeps its drawer flag
                    POSPrinterSetting pt = app.getDefaultPrinterSetting().clone();

                    // Only the clone loses the drawer flag; drawerEnabled is still passed
                    // separately to the print call.
                    pt.setEnableDrawer(false);

                    helper.printOrderImage(pt, order, items, drawerEnabled);
                } else if (printerType == 1) {
                    POSPrinterSetting pt = app.getDefaultPrinterSetting().clone();
                    pt.setEnableDrawer(false);
                    helper.printOrderImage(pt, order, items, drawerEnabled);
                    // Runs only if printing returned without a PrinterException.
                    response = new OrderPaymentFacade(context).deleteOrder(order);
                } else if (printerType == 2 || printerType == 3) {
                    helper.printOrderDetail(app.getLabelPrinterSetting(), order, items);
                } else if (printerType == 4 || printerType == 5 || printerType == 6) {
                    helper.printOrderToKitchens(app.getDefaultPrinterSetting(), app.getPrinterSettings(), order, items, drawerEnabled);
                    response = new OrderFacade(context).updateOrderItems(items);
                } else if (printerType == 10) {
                    helper.printOrderItemsByPrinter(app.getSecondaryPrinterSettings(), order, items, drawerEnabled);
                    // The update result is not kept, so response stays null for this route.
                    new OrderFacade(context).updateOrderItems(items);
                }

            }
            // Also reached when order is null.
            this.errorCode = 0;
        } catch (PrinterException e) {
            errorCode = ErrorCodes.getErrorCode(e);
            String[] info = new String[2];
            info[0] = "Printer info-Fail";
            PrinterSetting setting = e.getPrinterSetting();
            setting.setPrinterTypeName(PosUtils.getOrderStatusName(context, setting.getPrinterType()));
            info[1] = setting.toString();
            CrashReporter.recordExceptionWithKeys(e, new String[][]{info});
        }
    }
}
