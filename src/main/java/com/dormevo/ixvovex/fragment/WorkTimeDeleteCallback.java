package com.dormevo.ixvovex.fragment;

import com.dormevo.pos.bean.WorkTime;
import com.dormevo.ixvovex.WorkTimeActivity;

import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;
import presenter.WorkTimePresenter;
import resources.ResourceIds;

/**
 * Deleting asks for a second confirmation before calling the presenter.
 */
class WorkTimeDeleteCallback implements BaseDialog2.ConfirmListener {
    final WorkTimeItemListener listener;
    final WorkTime time;

    WorkTimeDeleteCallback(WorkTimeItemListener listener, WorkTime workTime) {
        this.listener = listener;
        this.time = workTime;
    }

    /**
     * Static entry used after that confirmation, with the record to delete.
     */
    public static void onDeleteConfirmed(WorkTimeDeleteCallback callback, WorkTime workTime) {
        callback.deleteWorkTime(workTime);
    }

    private void deleteWorkTime(WorkTime workTime) {
        WorkTimePresenter service = this.listener.fragment.service;
        long id = workTime.getId();
        long userId = this.listener.fragment.userId;
        WorkingHourFragment fragment = this.listener.fragment;
        // Only the record id is sent, along with the fragment's current user and date range.
        service.updateWorkTime(id, userId, fragment.fromDateTime, fragment.toDateTime);
    }

    @Override
    public void onConfirm() {
        WorkTimeActivity activity = this.listener.fragment.activity;
        TwoButtonDialog.showResources(
                activity, ResourceIds.confirmTitle, app.res.ids.StringResIds.msg_confirm_delete,
                new WorkTimeConfirmCallback(WorkTimeDeleteCallback.this, this.time));
    }
}
