/*
 * Applies the result of the work-time edit dialog to the record that was opened, then saves that
 * record through the fragment's presenter with the fragment's current user and range.
 */
package com.dormevo.ixvovex.fragment;

import android.text.TextUtils;

import com.dormevo.pos.bean.WorkTime;

import app.dialog2.BaseDialog2;

class WorkTimeEditCallback implements BaseDialog2.DataCallback<WorkTime> {
    final WorkTimeItemListener listener;
    final WorkTime original;

    WorkTimeEditCallback(WorkTimeItemListener listener, WorkTime work) {
        this.listener = listener;
        this.original = work;
    }

    @Override
    public void onResult(WorkTime edited) {
        this.original.setPunchIn(edited.getPunchIn());
        this.original.setPunchOut(edited.getPunchOut());
        // Only an edit with a non-empty punch-out and status 1 moves the record to status 3;
        // otherwise the original status is kept.
        if (!TextUtils.isEmpty(edited.getPunchOut()) && edited.getPunchStatus() == 1) {
            this.original.setPunchStatus(3);
        }
        WorkingHourFragment fragment = this.listener.fragment;
        fragment.service.saveWorkTime(this.original, fragment.userId, fragment.fromDateTime, fragment.toDateTime);
    }
}
