/*
 * Adapts confirmation-dialog callbacks: confirming forwards to PrintReportTask.onConfirmed with
 * the stored owner, and cancelling asks ConfirmUtils to dismiss using this callback.
 */
package com.dormevo.ixvovex.fragment;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;

public final class DialogCallback implements ConfirmDialog.ConfirmCallback {
    /**
     * Task handed back on confirm.
     */
    public final PrintReportTask owner;

    public DialogCallback(PrintReportTask owner) {
        this.owner = owner;
    }

    @Override  // app.dialog.ConfirmDialog.ConfirmCallback
    public final void onConfirm() {
        PrintReportTask.onConfirmed(owner);
    }

    @Override  // app.dialog.ConfirmDialog.ConfirmCallback
    public void onCancel() {
        ConfirmUtils.dismissConfirm(this);
    }
}
