/*
 * Opens the edit dialog when a work-time row is tapped, titled for editing and wired with an edit
 * callback that saves changes and a confirm listener that leads to deletion; both callbacks reach
 * the fragment through this listener's fragment field.
 */
package com.dormevo.ixvovex.fragment;

import com.dormevo.pos.bean.WorkTime;

import app.adapter.WorkTimeAdapter;
import app.dialog2.WorkingHourDialog;
import resources.ResourceIds;

class WorkTimeItemListener implements WorkTimeAdapter.OnWorkTimeClickListener {
    final WorkingHourFragment fragment;

    WorkTimeItemListener(WorkingHourFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(WorkTime workTime) {
        WorkingHourDialog dialog = new WorkingHourDialog(this.fragment.activity, workTime);
        dialog.titleView.setText(ResourceIds.editWorkTimeTitle);
        dialog.setDataCallback(new WorkTimeEditCallback(WorkTimeItemListener.this, workTime));
        dialog.setConfirmListener(new WorkTimeDeleteCallback(WorkTimeItemListener.this, workTime));
        dialog.show();
    }
}
