package com.dormevo.ixvovex.fragment;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;

/**
 * Runs the given ShiftCloseTask on confirm; cancel is handed to ConfirmUtils.
 */
public final class DialogActionListener implements ConfirmDialog.ConfirmCallback {

    public final ShiftCloseTask run;

    public DialogActionListener(ShiftCloseTask shiftCloseTask) {
        run = shiftCloseTask;
    }

    @Override
    public final void onConfirm() {
        ShiftCloseTask.runCloseDay(run);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.onCancel(this);
    }
}
