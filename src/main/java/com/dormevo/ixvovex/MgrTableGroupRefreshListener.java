/*
 * Two-button dialog confirm listener that calls clearGroups on the held MgrTableGroupActivity when
 * the dialog is confirmed.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;

public final class MgrTableGroupRefreshListener implements TwoButtonDialog.ConfirmListener {
    public final MgrTableGroupActivity activity;

    public MgrTableGroupRefreshListener(MgrTableGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.clearGroups();
    }
}
