package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;
import com.dormevo.pos.bean.TableGroup;

/**
 * Delegates the delete confirmation back to the Deleter holder.
 */
public final class MgrTableGroupDeleteListener implements TwoButtonDialog.ConfirmListener {
    public final MgrTableGroupActivity.Deleter deleter;
    /**
     * Fixed when the dialog is built, so confirming deletes the group the dialog was opened for.
     */
    public final TableGroup tableGroup;

    public MgrTableGroupDeleteListener(MgrTableGroupActivity.Deleter deleter, TableGroup tableGroup) {
        this.deleter = deleter;
        this.tableGroup = tableGroup;
    }

    @Override
    public void onConfirm() {
        MgrTableGroupActivity.Deleter.deleteTableGroup(deleter, tableGroup);
    }
}
