/*
 * Two-button dialog confirm listener that calls submitOrderIds on the held ReceiptListActivity
 * when confirmed.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;

public final class ReceiptListCloseListener implements TwoButtonDialog.ConfirmListener {
    public final ReceiptListActivity activity;

    public ReceiptListCloseListener(ReceiptListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.submitOrderIds();
    }
}
