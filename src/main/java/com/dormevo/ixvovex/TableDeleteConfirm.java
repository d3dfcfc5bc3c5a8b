/*
 * When its listener callback fires, builds a delete prompt from the table's name and opens a
 * two-button dialog whose callback hands that table to the activity's presenter for removal.
 */
package com.dormevo.ixvovex;

import app.common.AppConstants;
import app.dialog2.BaseDialog2;
import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.StringIds;

import com.dormevo.pos.bean.Table;

/** Asks for confirmation before deleting a table. */
class TableDeleteConfirm implements BaseDialog2.ConfirmListener {
    private final MgrTableActivity activity;
    private final Table table;

    TableDeleteConfirm(MgrTableActivity activity, Table table) {
        this.activity = activity;
        this.table = table;
    }

    @Override
    public void onConfirm() {
        // The table must be non-null, or getName throws before any dialog is shown; the name fills
        // the shared delete-format string.
        String text = String.format(activity.getString(AppConstants.confirmDeleteFormat), table.getName());
        TwoButtonDialog.showResourceAndText(activity, StringIds.manageTables,
                text, () -> deleteTable(table));
    }

    private void deleteTable(Table t) {
        activity.presenter.removeTable(t);
    }
}
