/*
 * Bridges a two-button dialog to a StockInMenuProvider: confirming calls its saveOperation, and
 * cancelling passes this listener to CancelUtil.handleCancel.
 */
package com.dormevo.ixvovex.fragment;

import dialog.ButtonDialog;
import dialog.CancelUtil;

public final class DialogCancelListener implements ButtonDialog.ButtonListener {

    public final StockInMenuProvider menuProvider;

    public DialogCancelListener(StockInMenuProvider menuProvider) {
        this.menuProvider = menuProvider;
    }

    @Override
    public final void onConfirm() {
        menuProvider.saveOperation();
    }

    @Override
    public void onCancel() {
        CancelUtil.handleCancel(this);
    }
}
