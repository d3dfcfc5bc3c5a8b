/*
 * Adapts a ButtonDialog confirmation to CostAdjustMenuCallback: confirming passes the stored owner
 * and item list to confirmSave, and cancelling hands this callback to CancelUtil.cancel.
 */
package com.dormevo.ixvovex.fragment;

import java.util.List;

import dialog.ButtonDialog;
import dialog.CancelUtil;

public final class ConfirmCallback implements ButtonDialog.ButtonListener {
    public final CostAdjustMenuCallback owner;
    public final List items;

    public ConfirmCallback(CostAdjustMenuCallback owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void onConfirm() {
        CostAdjustMenuCallback.confirmSave(this.owner, this.items);
    }

    @Override
    public void onCancel() {
        CancelUtil.cancel(this);
    }
}
