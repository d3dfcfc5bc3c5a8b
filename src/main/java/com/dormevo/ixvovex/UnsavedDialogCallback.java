/*
 * Cancel listener that closes the inventory screen through InventoryBaseActivity.finishActivity
 * when the discard prompt's cancel action fires.
 */
package com.dormevo.ixvovex;

import app.dialog.CancelableDialog;

public final class UnsavedDialogCallback implements CancelableDialog.CancelListener {
    public final InventoryBaseActivity activity;

    public UnsavedDialogCallback(InventoryBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        InventoryBaseActivity.finishActivity(activity);
    }
}
