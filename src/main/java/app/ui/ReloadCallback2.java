/*
 * Forwards a two-button dialog's confirm to the order detail dialog's static callSendOrderIds,
 * passing the dialog instance given at construction.
 */
package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.OrderDetailDialog;

public final class ReloadCallback2 implements TwoButtonDialog.ConfirmListener {
    public final OrderDetailDialog fragment;

    public ReloadCallback2(OrderDetailDialog fragment) {
        this.fragment = fragment;
    }

    @Override // app.dialog.TwoButtonDialog.ConfirmListener
    public final void onConfirm() {
        OrderDetailDialog.callSendOrderIds(this.fragment);
    }
}
