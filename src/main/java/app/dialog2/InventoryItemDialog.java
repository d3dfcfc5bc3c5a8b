/*
 * Base for dialogs that edit one InventorySIOperationItem in place. On OK, the subclass first
 * validates its fields, then writes them into the same item. That item is handed to the listener
 * before the dialog dismisses. decimalPlaces is read from the company once, at construction.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.ixvovex.POSApp;

public abstract class InventoryItemDialog extends ActionDialog<InventorySIOperationItem> {

    final InventorySIOperationItem item;
    final int decimalPlaces;

    InventoryItemDialog(Context context, int layoutId, InventorySIOperationItem item) {
        super(context, layoutId);
        this.item = item;
        decimalPlaces = POSApp.getInstance().getCompany().getDecimalPlace();
    }

    @Override
    public void onClick(View v) {
        // If validation fails or no listener is set, nothing is applied and the dialog stays open.
        // super.onClick still runs for every click, including OK.
        if (v == okButton) {
            if (validateInput() && listener != null) {
                applyChanges();
                listener.onResult(item);
                dismiss();
            }
        }
        super.onClick(v);
    }

    protected abstract void applyChanges();

    protected abstract boolean validateInput();
}
