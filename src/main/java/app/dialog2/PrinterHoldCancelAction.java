/*
 * Callback for a ConfirmDialog that holds an OldiSelectListener and a held order. Confirming
 * passes both to OldiSelectListener.selectOrderHold, and cancelling hands the callback itself to
 * ConfirmUtils.cancel.
 */
package app.dialog2;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;
import com.dormevo.retailpos.bean.OrderHold;

public final class PrinterHoldCancelAction implements ConfirmDialog.ConfirmCallback {
    public final OrderHoldDialog.OrderHoldAdapter.OldiSelectListener parentListener;
    public final OrderHold hold;

    public PrinterHoldCancelAction(OrderHoldDialog.OrderHoldAdapter.OldiSelectListener parentListener, OrderHold hold) {
        this.parentListener = parentListener;
        this.hold = hold;
    }

    @Override
    public final void onConfirm() {
        OrderHoldDialog.OrderHoldAdapter.OldiSelectListener.selectOrderHold(this.parentListener, this.hold);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.cancel(this);
    }
}
