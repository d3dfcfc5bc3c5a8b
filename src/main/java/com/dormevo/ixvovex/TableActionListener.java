/*
 * Confirm listener bound to one Table; confirming asks the MgrTableActivity's presenter to remove
 * that table, reading the presenter field only at confirm time.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.Table;

import app.dialog.TwoButtonDialog;

public final class TableActionListener implements TwoButtonDialog.ConfirmListener {
    public final MgrTableActivity activity;
    public final Table table;

    public TableActionListener(MgrTableActivity activity, Table table) {
        this.activity = activity;
        this.table = table;
    }

    @Override
    public final void onConfirm() {
        this.activity.presenter.removeTable(this.table);
    }
}
