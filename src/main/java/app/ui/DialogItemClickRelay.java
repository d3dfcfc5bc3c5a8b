package app.ui;

import android.content.DialogInterface;

import java.util.List;

/**
 * Passes the captured items list, the dialog and the clicked index to
 * WarehouseItemsFragment.applyLocation. It keeps no other state.
 */
public final class DialogItemClickRelay implements DialogInterface.OnClickListener {

    public final WarehouseItemsFragment dialog;
    public final List items;

    public DialogItemClickRelay(WarehouseItemsFragment dialog, List items) {
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        dialog.applyLocation(items, dialogInterface, index);
    }
}
