/*
 * A dialog button listener that holds a fragment and a list. Confirming passes both to
 * InventoryCheckFragment.saveInventoryCheck, and cancelling hands this listener to
 * CancelUtil.onCancel.
 */
package app.settings;

import com.dormevo.ixvovex.fragment.InventoryCheckFragment;
import dialog.ButtonDialog;
import dialog.CancelUtil;

import java.util.List;

public final class DeleteItemsCallback implements ButtonDialog.ButtonListener {

    public final InventoryCheckFragment fragment;
    public final List items;

    public DeleteItemsCallback(InventoryCheckFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onConfirm() {
        InventoryCheckFragment.saveInventoryCheck(fragment, items);
    }

    @Override
    public void onCancel() {
        CancelUtil.onCancel(this);
    }
}
