/*
 * Confirm-dialog callback that, after a successful connection test, lets the user go on to a test
 * print. Confirming passes the stored setting, order and items back through
 * PrintTestCallback.startPrint; cancelling is handed to ConfirmUtils.handleCancel.
 */
package app.presenter;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.List;

public final class PrintConfirmCallback implements ConfirmDialog.ConfirmCallback {
    public final PrintTestCallback task;
    public final POSPrinterSetting setting;
    public final Order order;
    public final List items;

    public PrintConfirmCallback(PrintTestCallback task, POSPrinterSetting setting, Order order, List items) {
        this.task = task;
        this.setting = setting;
        this.order = order;
        this.items = items;
    }

    @Override
    public final void onConfirm() {
        PrintTestCallback.startPrint(this.task, this.setting, this.order, this.items);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.handleCancel(this);
    }
}
