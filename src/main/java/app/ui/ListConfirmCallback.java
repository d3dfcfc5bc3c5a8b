/*
 * Carries a fragment and a list into a confirm dialog: confirming passes both to the inventory
 * cost adjust fragment's static save, and cancelling hands this callback to ConfirmUtils.cancel.
 */
package app.ui;

import java.util.List;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;
import com.dormevo.ixvovex.fragment.InventoryCostAdjustFragment;

public final class ListConfirmCallback implements ConfirmDialog.ConfirmCallback {
    public final InventoryCostAdjustFragment fragment;
    /**
     * Raw List reference given at construction, passed to save unchanged.
     */
    public final List list;

    public ListConfirmCallback(InventoryCostAdjustFragment inventoryCostAdjustFragment, List list) {
        this.fragment = inventoryCostAdjustFragment;
        this.list = list;
    }

    @Override // app.dialog.ConfirmDialog.ConfirmCallback
    public final void onConfirm() {
        InventoryCostAdjustFragment.save(this.fragment, this.list);
    }

    @Override // app.dialog.ConfirmDialog.ConfirmCallback
    public void onCancel() {
        ConfirmUtils.cancel(this);
    }
}
