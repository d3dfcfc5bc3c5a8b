package com.dormevo.ixvovex.fragment;

import dialog.ButtonDialog;

/**
 * Passes the dialog's confirm to the owning submit task. Cancel keeps the interface's default
 * behaviour.
 */
public final class CancelableCallbackAdapter implements ButtonDialog.ButtonListener {
    public final SubmitConfirmFragment.ConfirmSubmitTask owner;

    public CancelableCallbackAdapter(SubmitConfirmFragment.ConfirmSubmitTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        SubmitConfirmFragment.ConfirmSubmitTask.invokeSubmit(owner);
    }

    @Override
    public void onCancel() {
        ButtonDialog.ButtonListener.super.onCancel();
    }

}
