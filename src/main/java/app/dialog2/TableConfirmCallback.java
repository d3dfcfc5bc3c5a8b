/*
 * Confirmation callback for one table: confirming passes the table to TableClickListener.invoke,
 * which forwards it to the list dialog's pick callback and dismisses; cancelling goes to
 * ConfirmUtils.handleCancel.
 */
package app.dialog2;

import com.dormevo.pos.bean.Table;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;

public final class TableConfirmCallback implements ConfirmDialog.ConfirmCallback {

    public final TableClickListener owner;
    public final Table table;

    public TableConfirmCallback(TableClickListener owner, Table table) {
        this.owner = owner;
        this.table = table;
    }

    @Override
    public final void onConfirm() {
        TableClickListener.invoke(owner, table);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.handleCancel(this);
    }
}
