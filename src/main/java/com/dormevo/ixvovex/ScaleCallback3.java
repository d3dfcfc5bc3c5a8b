/*
 * Cancel listener that calls OrderActivity.finishOrderStatic for the captured activity when the
 * dialog's cancel action fires.
 */
package com.dormevo.ixvovex;

import app.dialog.CancelableDialog;

public final class ScaleCallback3 implements CancelableDialog.CancelListener {
    public final OrderActivity activity;

    public ScaleCallback3(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        OrderActivity.finishOrderStatic(activity);
    }
}
