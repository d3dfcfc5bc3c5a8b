/*
 * Confirm callback that, when the two-button dialog is confirmed, passes its stored listener, held
 * order and list position to OldiDeleteListener.deleteOrderHold. The values are fixed at
 * construction.
 */
package app.dialog2;

import app.dialog.TwoButtonDialog;
import com.dormevo.retailpos.bean.OrderHold;

public final class PrinterHoldAction implements TwoButtonDialog.ConfirmListener {
    public final OrderHoldDialog.OrderHoldAdapter.OldiDeleteListener parent;
    public final OrderHold hold;
    public final int position;

    public PrinterHoldAction(OrderHoldDialog.OrderHoldAdapter.OldiDeleteListener parent, OrderHold hold, int position) {
        this.parent = parent;
        this.hold = hold;
        this.position = position;
    }

    @Override
    public final void onConfirm() {
        OrderHoldDialog.OrderHoldAdapter.OldiDeleteListener.deleteOrderHold(this.parent, this.hold, this.position);
    }
}
