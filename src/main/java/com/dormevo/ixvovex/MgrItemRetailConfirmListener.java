package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;

/**
 * Confirming the two-button dialog saves the item through the activity.
 */
public final class MgrItemRetailConfirmListener implements TwoButtonDialog.ConfirmListener {
    public final MgrItemRetailActivity activity;

    public MgrItemRetailConfirmListener(MgrItemRetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        MgrItemRetailActivity.saveItem(activity);
    }
}
