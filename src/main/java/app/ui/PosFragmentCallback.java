package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.InventoryCheckFragment2;

/**
 * Calls InventoryCheckFragment2.submit on the held fragment when the two-button dialog
 * is confirmed.
 */
public final class PosFragmentCallback implements TwoButtonDialog.ConfirmListener {
    public final InventoryCheckFragment2 fragment;
    public PosFragmentCallback(InventoryCheckFragment2 fragment) { this.fragment = fragment; }
    @Override
    public final void onConfirm() {
        InventoryCheckFragment2.submit(this.fragment);
    }
}
