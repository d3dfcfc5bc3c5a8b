/*
 * Confirm listener for an AlertDialogHelper dialog; confirming calls openTableGroupActivity on the
 * held MgrTableActivity.
 */
package com.dormevo.ixvovex;

import app.dialog.AlertDialogHelper;

public final class MgrTableRefreshListener implements AlertDialogHelper.OnConfirmListener {
    public final MgrTableActivity activity;

    public MgrTableRefreshListener(MgrTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.openTableGroupActivity();
    }
}
