/*
 * Prints one order payment in the background: doInBackground prints the payment receipt with the
 * default printer setting and records a message code on failure, and onPostExecute shows that code
 * as a toast. errorCode is the only state linking the two calls, so onPostExecute must follow
 * doInBackground. The helper and the application object are created once, in the constructor.
 */
package com.dormevo.ixvovex;

import android.content.Context;
import android.widget.Toast;

import print.ErrorCodes;
import app.print.ReceiptPrinter;
import app.util2.CrashReporter;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;
import com.dormevo.ixvovex.util.PosUtils;
import app.task.ImportCallback;

import java.util.List;

/**
 * Async task for printing an order payment.
 *
 */
public class PrintPaymentTask implements ImportCallback {

    protected final Context context;
    protected final Order order;
    protected final OrderPayment payment;
    protected final List<OrderItem> items;
    private final boolean drawerEnabled;
    private ReceiptPrinter helper;
    private POSApp app;
    /**
     * Zero after a successful or skipped print; otherwise a string resource id from ErrorCodes.
     */
    protected int errorCode;

    public PrintPaymentTask(Context context, Order order,OrderPayment payment, List<OrderItem> items, boolean drawerEnabled) {
        this.context = context;
        this.order = order;
        this.payment = payment;
        this.items = items;
        this.drawerEnabled = drawerEnabled;
        initServices();
    }

    /**
     * initialize all services will be used.
     */
    private void initServices() {
        helper = new ReceiptPrinter(context);
        app = (POSApp) context.getApplicationContext();
    }

    @Override
    public void onPostExecute() {
        if (this.errorCode != 0) {
            Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void doInBackground() {
        try {
            if (order != null) {
                // Unlike PrintOrderTask, the default setting is passed without copying it or
                // disabling the drawer; a null order skips printing but still counts as success.
                helper.printOrderPayment(app.getDefaultPrinterSetting(), order, payment,items, drawerEnabled);
            }
            errorCode = 0;
        } catch (PrinterException e) {
            // Failure details are logged with the printer's type name filled in by PosUtils.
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
