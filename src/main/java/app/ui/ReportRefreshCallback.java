/*
 * Confirm listener: when the dialog is confirmed, it passes its target fragment to
 * InventoryPurchaseFragment2.submitPurchasesFrom.
 */
package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.InventoryPurchaseFragment2;

public final class ReportRefreshCallback implements TwoButtonDialog.ConfirmListener {
    public final InventoryPurchaseFragment2 target;

    public ReportRefreshCallback(InventoryPurchaseFragment2 target) {
        this.target = target;
    }

    @Override
    public final void onConfirm() {
        InventoryPurchaseFragment2.submitPurchasesFrom(this.target);
    }
}
