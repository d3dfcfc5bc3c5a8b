/*
 * Adapts confirm-dialog callbacks. Confirming hands the stored activity result launcher to
 * PosUtils.dismissLauncher, and cancelling passes this adapter to ConfirmUtils.dismissConfirm.
 */
package com.dormevo.ixvovex.util;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;

public final class ResultCallbackAdapter implements ConfirmDialog.ConfirmCallback {

    public final androidx.activity.result.ActivityResultLauncher registry;

    public ResultCallbackAdapter(androidx.activity.result.ActivityResultLauncher registry) {
        this.registry = registry;
    }

    @Override
    public final void onConfirm() {
        PosUtils.dismissLauncher(this.registry);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.dismissConfirm(this);
    }
}
