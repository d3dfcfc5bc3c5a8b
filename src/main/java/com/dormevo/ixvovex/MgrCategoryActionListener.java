/*
 * Confirm listener for a two-button dialog; confirming calls the static
 * MgrCategoryActivity.onActionConfirmed with the activity captured at construction.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;

public final class MgrCategoryActionListener implements TwoButtonDialog.ConfirmListener {
    public final MgrCategoryActivity activity;

    public MgrCategoryActionListener(MgrCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        MgrCategoryActivity.onActionConfirmed(this.activity);
    }
}
