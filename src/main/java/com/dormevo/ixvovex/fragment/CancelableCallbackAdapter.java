/*
 * Bridges the dialog's button callbacks to a confirm-submit task: confirming calls
 * closeOperationTime on the owner, while cancelling keeps the interface's default onCancel
 * behaviour.
 */
package com.dormevo.ixvovex.fragment;

import dialog.ButtonDialog;

public final class CancelableCallbackAdapter implements ButtonDialog.ButtonListener {
    public final OrderTableOptionsFragment.ConfirmSubmitTask owner;

    public CancelableCallbackAdapter(OrderTableOptionsFragment.ConfirmSubmitTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        owner.closeOperationTime();
    }

    @Override
    public void onCancel() {
        ButtonDialog.ButtonListener.super.onCancel();
    }

}
