/*
 * Cancel callback for a cancelable dialog; cancelling calls closeScreen on the warehouse edit
 * activity it was created with and does nothing else.
 */
package com.dormevo.ixvovex;

import app.dialog.CancelableDialog;

public final class MgrWarehouseDialogListener implements CancelableDialog.CancelListener {
    public final IsMgrWarehouseModifyActivity activity;

    public MgrWarehouseDialogListener(IsMgrWarehouseModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.closeScreen();
    }
}
