package com.dormevo.ixvovex.fragment;

import dialog.ButtonDialog;
import dialog.CancelUtil;

/**
 * Forwards the dialog's buttons: confirm saves through the given stock-in menu provider, and
 * cancel goes to CancelUtil.
 */
public final class DialogCancelListener implements ButtonDialog.ButtonListener {

    public final StockInFragment.StockInMenuProvider menuProvider;

    public DialogCancelListener(StockInFragment.StockInMenuProvider menuProvider) {
        this.menuProvider = menuProvider;
    }

    @Override
    public final void onConfirm() {
        StockInFragment.StockInMenuProvider.saveFromDialog(menuProvider);
    }

    @Override
    public void onCancel() {
        CancelUtil.handleCancel(this);
    }
}
