package app.ui;

import android.view.View;

/**
 * Forwards each click, together with the clicked view, to WarehouseItemsFragment.onPickerClick.
 */
public final class CompanyDialogClickListener implements View.OnClickListener {

    public final WarehouseItemsFragment dialog;

    public CompanyDialogClickListener(WarehouseItemsFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        WarehouseItemsFragment.onPickerClick(dialog, view);
    }
}
