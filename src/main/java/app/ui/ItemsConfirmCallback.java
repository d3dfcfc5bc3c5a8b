package app.ui;

import com.dormevo.ixvovex.fragment.InventoryCheckFragment;

import app.dialog.ConfirmCallbackDefaults;
import app.dialog2.ConfirmDialog;

import java.util.List;

/**
 * Confirm dialog callback that carries the item list to InventoryCheckFragment.onConfirmed. Cancel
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
        InventoryCheckFragment.onConfirmed(this.fragment, this.list);
    }

    @Override
    public void onCancel() {
        ConfirmCallbackDefaults.onCancel(this);
    }
}
