package com.dormevo.ixvovex;

import app.dialog2.ConfirmDialog;

/**
 * On dialog confirmation, opens the store page of the barcode scanner for the held activity.
 */
public final class OrderTakeCallback implements ConfirmDialog.ConfirmCallback {

    public final OrderTakeActivity activity;

    public OrderTakeCallback(OrderTakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        activity.launchScanner();
    }
}
