package app.ui;

import com.dormevo.ixvovex.fragment.InventoryCheckFragment;

import app.dialog.ConfirmUtils;
import app.dialog2.ConfirmDialog;

import java.util.List;

/**
 * Confirm dialog callback that carries the item list to InventoryCheckFragment.saveInventoryCheck. Cancel
 * goes to the shared default handler.
 */
public final class ItemsConfirmCallback implements ConfirmDialog.ConfirmCallback {

    public final InventoryCheckFragment fragment;

    public final List list;

    public ItemsConfirmCallback(InventoryCheckFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public final void onConfirm() {
        InventoryCheckFragment.saveInventoryCheck(this.fragment, this.list);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.onCancel(this);
    }
}
