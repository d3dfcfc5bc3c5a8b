/*
 * Connects a confirm/cancel ButtonDialog to an operation callback given at construction. The
 * dialog never needs to know what confirming triggers.
 */
package com.dormevo.ixvovex.fragment;

import dialog.ButtonDialog;
import dialog.CancelUtil;

/**
 * Confirm runs the held SiOperationMenuCallback's submitOperation; cancel delegates to
 * CancelUtil.
 */
public final class ConfirmDialogListener implements ButtonDialog.ButtonListener {

    public final SiOperationMenuCallback callback;

    public ConfirmDialogListener(SiOperationMenuCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onConfirm(){
        callback.submitOperation();
    }

    @Override
    public void onCancel() {
        CancelUtil.onCancel(this);
    }
}
