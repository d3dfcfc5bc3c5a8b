/*
 * Cancel listener that calls OrderActivity.clearOrderItemsStatic for the captured activity when
 * the dialog's cancel action fires.
 */
package com.dormevo.ixvovex;

import app.dialog.CancelableDialog;

public final class ScaleCallback implements CancelableDialog.CancelListener {
    public final OrderActivity activity;

    public ScaleCallback(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        OrderActivity.clearOrderItemsStatic(activity);
    }
}
