/*
 * Dialog button listener for the cash close-out screen: confirm passes the held activity to its
 * static validate-and-save step, and cancel goes to CancelUtil.
 */
package com.dormevo.ixvovex;

import dialog.ButtonDialog;
import dialog.CancelUtil;

public final class CashCloseOutCallback implements ButtonDialog.ButtonListener {

    public final OpCashCloseOutActivity activity;

    public CashCloseOutCallback(OpCashCloseOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        OpCashCloseOutActivity.triggerValidateAndSave(activity);
    }

    @Override
    public void onCancel() {
        CancelUtil.cancel(this);
    }
}
