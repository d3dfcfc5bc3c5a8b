/*
 * Implements only onConfirm: confirming the two-button dialog calls refreshLogs on the held
 * OpGiftCardLogActivity.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;

public final class GiftCardLogCloseListener implements TwoButtonDialog.ConfirmListener {
    public final OpGiftCardLogActivity activity;

    public GiftCardLogCloseListener(OpGiftCardLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.refreshLogs();
    }
}
