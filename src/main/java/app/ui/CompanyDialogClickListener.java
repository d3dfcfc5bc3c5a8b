package app.ui;

import android.view.View;

/**
 * Forwards each click, together with the clicked view, to WarehouseItemsFragment.showLocationPicker.
 */
public final class CompanyDialogClickListener implements View.OnClickListener {

    public final WarehouseItemsFragment dialog;

    public CompanyDialogClickListener(WarehouseItemsFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.showLocationPicker(view);
    }
}
