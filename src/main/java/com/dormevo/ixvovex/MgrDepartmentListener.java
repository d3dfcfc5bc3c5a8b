/*
 * Dialog confirm callback that holds only the activity and passes each confirmation to
 * MgrDepartmentActivity's static handleConfirm.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;

public final class MgrDepartmentListener implements TwoButtonDialog.ConfirmListener {
    public final MgrDepartmentActivity activity;

    public MgrDepartmentListener(MgrDepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        MgrDepartmentActivity.handleConfirm(activity);
    }
}
