/*
 * Two-button dialog listener that, on confirm, passes its stored callback and item to
 * InventoryItemActionCallback.forwardDelete. Both are fixed at construction.
 */
package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.pos.bean.InventoryItem;

public final class InventoryItemAction implements TwoButtonDialog.ConfirmListener {
    public final InventoryItemActionCallback holder;
    public final InventoryItem item;

    public InventoryItemAction(InventoryItemActionCallback holder, InventoryItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onConfirm() {
        InventoryItemActionCallback.forwardDelete(holder, item);
    }
}
