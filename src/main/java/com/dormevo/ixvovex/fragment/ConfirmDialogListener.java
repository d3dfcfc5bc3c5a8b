package com.dormevo.ixvovex.fragment;

import dialog.ButtonDialog;
import dialog.CancelUtil;

/**
 * Confirm forwards the held callback to SiOperationMenuCallback.invokeSubmit; cancel delegates to
 * CancelUtil.
 */
public final class ConfirmDialogListener implements ButtonDialog.ButtonListener {

    public final SiOperationMenuCallback callback;

    public ConfirmDialogListener(SiOperationMenuCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onConfirm(){
        SiOperationMenuCallback.invokeSubmit(callback);
    }

    @Override
    public void onCancel() {
        CancelUtil.onCancel(this);
    }
}
