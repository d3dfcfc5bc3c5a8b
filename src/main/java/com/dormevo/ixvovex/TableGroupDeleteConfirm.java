/*
 * Turns a listener callback into a second, two-button prompt naming the table group; the callback
 * given to that dialog asks the activity's presenter to delete the group passed to the
 * constructor.
 */
package com.dormevo.ixvovex;

import app.common.AppConstants;
import app.dialog2.BaseDialog2;
import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.StringIds;

import com.dormevo.pos.bean.TableGroup;

/** Asks for confirmation before deleting a table group. */
class TableGroupDeleteConfirm implements BaseDialog2.ConfirmListener {
    private final MgrTableGroupActivity activity;
    private final TableGroup group;

    TableGroupDeleteConfirm(MgrTableGroupActivity activity, TableGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onConfirm() {
        String text = String.format(activity.getString(AppConstants.confirmDeleteFormat), group.getName());
        // The lambda reads the final group field, so the group deleted is the one fixed at
        // construction, not any later selection.
        TwoButtonDialog.showResourceAndText(activity, StringIds.manageTableGroups,
                text, () -> deleteGroup(group));
    }

    private void deleteGroup(TableGroup tableGroup) {
        activity.presenter.delete(tableGroup);
    }
}
