/*
 * Background callback for the printer connection test started by PrinterSettingTasks.testPrint.
 * doInBackground tries to connect with the stored setting and records an error code. onPostExecute
 * then either offers a test print through a confirm dialog or shows the error. The confirm path
 * leads back through startPrint and runPrintTest into PrinterSettingTasks, which prints the order
 * and items.
 */
package app.presenter;

import app.dialog2.ConfirmDialog;
import app.dialog.MessageDialog;
import print.ErrorCodes;
import app.print.ReceiptPrinter;
import resources.ResourceIds;
import app.task.ImportCallback;
import app.util2.CrashReporter;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.util.PosUtils;

import java.util.List;

class PrintTestCallback implements ImportCallback {
    /**
     * Set on the background thread and read in onPostExecute. 0 means the connection succeeded.
     */
    private int errorCode;
    final PrinterSettingTasks tasks;
    final POSPrinterSetting setting;
    final Order order;
    final List items;

    PrintTestCallback(PrinterSettingTasks tasks, POSPrinterSetting setting, Order order, List items) {
        this.tasks = tasks;
        this.setting = setting;
        this.order = order;
        this.items = items;
    }

    /**
     * Static entry used by PrintConfirmCallback, which passes in this callback together with the
     * setting, order and items this callback was built with.
     */
    public static void startPrint(PrintTestCallback callback, POSPrinterSetting setting, Order order, List items) {
        callback.runPrintTest(setting, order, items);
    }

    private void runPrintTest(POSPrinterSetting setting, Order order, List items) {
        PrinterSettingTasks.runPrintTest(this.tasks, setting, order, items);
    }

    @Override
    public void onPostExecute() {
        if (this.errorCode == 0) {
            ConfirmDialog.showConfirm(PrinterSettingTasks.getActivity(this.tasks), PrinterSettingTasks.getActivity(this.tasks).getTitle(),
                    ResourceIds.testConnectSuccess, ResourceIds.confirmLabel, new PrintConfirmCallback(this, this.setting, this.order, this.items));
        } else {
            // errorCode is passed to the message dialog as a resource, so on this path it holds
            // the value ErrorCodes produced from the caught exception.
            MessageDialog.showTextAndResource(PrinterSettingTasks.getActivity(this.tasks), PrinterSettingTasks.getActivity(this.tasks).getTitle(), this.errorCode);
        }

    }

    @Override
    public void doInBackground() {
        try {
            (new ReceiptPrinter(PrinterSettingTasks.getActivity(this.tasks))).connectPrinter(this.setting);
            this.errorCode = 0;
        } catch (Exception e) {
            this.errorCode = ErrorCodes.getErrorCode(e);
            // The printer type name is filled in before the setting's toString is recorded with
            // the crash report.
            this.setting.setPrinterTypeName(PosUtils.getOrderStatusName(PrinterSettingTasks.getActivity(this.tasks), this.setting.getPrinterType()));
            CrashReporter.recordExceptionWithKeys(e, new String[][]{{"Printer info-Test Connection", this.setting.toString()}});
        }

    }
}
