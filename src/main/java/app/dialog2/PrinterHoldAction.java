package app.dialog2;

import app.dialog.TwoButtonDialog;
import com.dormevo.retailpos.bean.OrderHold;

/**
 * Confirm callback that deletes the given order hold, using the list position captured when the
 * action was created.
 */
public final class PrinterHoldAction implements TwoButtonDialog.ConfirmListener {
    public final OrderHoldDeleteListener parent;
    public final OrderHold hold;
    public final int position;

    public PrinterHoldAction(OrderHoldDeleteListener parent, OrderHold hold, int position) {
        this.parent = parent;
        this.hold = hold;
        this.position = position;
    }

    @Override
    public final void run() {
        // Uses the position stored at construction time, not the hold's current place in the list.
        OrderHoldDeleteListener.deleteOrderHold(this.parent, this.hold, this.position);
    }
}
