/*
 * Lets a confirm dialog trigger the owning ReceiptPreferenceFragment's applyInventoryMinus.
 */
package app.ui;

import app.dialog.AlertDialogHelper;

public final class FragmentCallback implements AlertDialogHelper.OnConfirmListener {

    public final ReceiptPreferenceFragment owner;

    public FragmentCallback(ReceiptPreferenceFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        owner.applyInventoryMinus();
    }
}
