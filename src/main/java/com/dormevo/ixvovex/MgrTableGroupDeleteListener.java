/*
 * Keeps the screen and the table group chosen when the dialog was built, so a confirmation deletes
 * that exact group without looking it up again.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;
import com.dormevo.pos.bean.TableGroup;

/**
 * Hands the delete confirmation to MgrTableGroupActivity's presenter.
 */
public final class MgrTableGroupDeleteListener implements TwoButtonDialog.ConfirmListener {
    public final MgrTableGroupActivity deleter;
    public final TableGroup tableGroup;

    public MgrTableGroupDeleteListener(MgrTableGroupActivity deleter, TableGroup tableGroup) {
        this.deleter = deleter;
        this.tableGroup = tableGroup;
    }

    @Override
    public void onConfirm() {
        // The presenter field is read when the user confirms, not at construction, so it must be
        // set by then.
        deleter.presenter.delete(tableGroup);
    }
}
