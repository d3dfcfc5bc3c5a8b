/*
 * Two-button dialog confirm listener that calls deleteTableGroup on the held MgrTableActivity when
 * the dialog is confirmed.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;

public final class MgrTableClearListener implements TwoButtonDialog.ConfirmListener {
    public final MgrTableActivity activity;

    public MgrTableClearListener(MgrTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.deleteTableGroup();
    }
}
