/*
 * Adapts a ConfirmDialog callback to the task passed at construction: confirming calls
 * ShiftCloseTask.runCloseDay with that task, and cancelling hands this listener to
 * ConfirmUtils.onCancel.
 */
package com.dormevo.ixvovex.fragment;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;

public final class DialogActionListener implements ConfirmDialog.ConfirmCallback {

    public final ShiftCloseTask task;

    public DialogActionListener(ShiftCloseTask task) {
        this.task = task;
    }

    @Override
    public final void onConfirm() {
        ShiftCloseTask.runCloseDay(task);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.onCancel(this);
    }
}
