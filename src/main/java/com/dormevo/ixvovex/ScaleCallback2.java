/*
 * Cancel listener that calls OrderActivity.openOrderHomeStatic for the captured activity when the
 * dialog's cancel action fires.
 */
package com.dormevo.ixvovex;

import app.dialog.CancelableDialog;

public final class ScaleCallback2 implements CancelableDialog.CancelListener {
    public final OrderActivity activity;

    public ScaleCallback2(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        OrderActivity.openOrderHomeStatic(activity);
    }
}
