/*
 * Handles the delete action of the work-time edit dialog: onConfirm opens a second confirmation
 * dialog, and deleteWorkTime asks the fragment's presenter to update the record by id with the
 * fragment's current user and date range.
 */
package com.dormevo.ixvovex.fragment;

import com.dormevo.pos.bean.WorkTime;

import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;
import resources.ResourceIds;

class WorkTimeDeleteCallback implements BaseDialog2.ConfirmListener {
    final WorkTimeItemListener listener;
    final WorkTime time;

    WorkTimeDeleteCallback(WorkTimeItemListener listener, WorkTime workTime) {
        this.listener = listener;
        this.time = workTime;
    }

    public static void onDeleteConfirmed(WorkTimeDeleteCallback callback, WorkTime workTime) {
        callback.deleteWorkTime(workTime);
    }

    /**
     * Service, userId and range are read from the fragment at call time, so filters changed since
     * the dialog opened are the ones used.
     */
    private void deleteWorkTime(WorkTime workTime) {
        WorkingHourFragment fragment = this.listener.fragment;
        fragment.service.updateWorkTime(workTime.getId(), fragment.userId, fragment.fromDateTime, fragment.toDateTime);
    }

    @Override
    public void onConfirm() {
        TwoButtonDialog.showResources(
                this.listener.fragment.activity, ResourceIds.confirmTitle, app.res.ids.StringResIds.msg_confirm_delete,
                new WorkTimeConfirmCallback(WorkTimeDeleteCallback.this, this.time));
    }
}
