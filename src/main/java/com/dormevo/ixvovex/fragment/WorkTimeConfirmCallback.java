/*
 * Confirm listener for a two-button dialog that holds a delete callback and the WorkTime captured
 * at creation. On confirm it passes both to WorkTimeDeleteCallback.onDeleteConfirmed.
 */
package com.dormevo.ixvovex.fragment;

import app.dialog.TwoButtonDialog;

import com.dormevo.pos.bean.WorkTime;

public final class WorkTimeConfirmCallback implements TwoButtonDialog.ConfirmListener {

    public final WorkTimeDeleteCallback callback;

    public final WorkTime workTime;

    public WorkTimeConfirmCallback(WorkTimeDeleteCallback callback, WorkTime workTime) {
        this.callback = callback;
        this.workTime = workTime;
    }

    @Override
    public final void onConfirm() {
        WorkTimeDeleteCallback.onDeleteConfirmed(this.callback, this.workTime);
    }
}
