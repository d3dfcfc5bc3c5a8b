package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.InventoryReturnFragment2;

/**
 * Confirm listener that refreshes the target fragment's returns once the dialog is confirmed.
 */
public final class ReportRefreshCallbackB implements TwoButtonDialog.ConfirmListener {
    public final InventoryReturnFragment2 target;

    public ReportRefreshCallbackB(InventoryReturnFragment2 target) {
        this.target = target;
    }

    @Override
    public final void onConfirm() {
        InventoryReturnFragment2.onSubmitConfirmed(this.target);
    }
}
