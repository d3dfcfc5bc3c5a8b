/*
 * Confirm-dialog callback for the inventory count screen. Confirming passes the held fragment and
 * item list to InventoryCountFragment.save, and cancelling falls back to
 * ConfirmUtils.defaultOnCancel.
 */
package app.ui;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;
import com.dormevo.ixvovex.fragment.InventoryCountFragment;

import java.util.List;

public final class ConfirmCallback3 implements ConfirmDialog.ConfirmCallback {
    public final InventoryCountFragment fragment;
    public final List items;

    public ConfirmCallback3(InventoryCountFragment inventoryCountFragment, List list) {
        this.fragment = inventoryCountFragment;
        this.items = list;
    }

    @Override
    public final void onConfirm() {
        InventoryCountFragment.save(this.fragment, this.items);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.defaultOnCancel(this);
    }
}
