package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.InventoryAdjustFragment2;

/**
 * Calls InventoryAdjustFragment2.requestShowAdjusts on the held fragment when the two-button dialog is
 * confirmed.
 */
public final class PrinterFragmentCallback implements TwoButtonDialog.ConfirmListener {
    public final InventoryAdjustFragment2 fragment;
    public PrinterFragmentCallback(InventoryAdjustFragment2 fragment) { this.fragment = fragment; }
    @Override
    public final void onConfirm() {
        InventoryAdjustFragment2.requestShowAdjusts(this.fragment);
    }
}
