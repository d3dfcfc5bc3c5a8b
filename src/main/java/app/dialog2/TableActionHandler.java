/*
 * Holds a table and its TableClickListener, both fixed at construction, so a confirmation dialog
 * can later pass the pair to the static TableClickListener.invoke when the user confirms.
 */
package app.dialog2;

import com.dormevo.pos.bean.Table;
import app.dialog2.ConfirmDialog;

/**
 * Confirm callback that selects the given table through TableClickListener.invoke.
 */
public final class TableActionHandler implements ConfirmDialog.ConfirmCallback {

    public final TableClickListener owner;

    public final Table table;

    public TableActionHandler(TableClickListener owner, Table table) {
        this.owner = owner;
        this.table = table;
    }

    @Override
    public final void onConfirm() {
        TableClickListener.invoke(this.owner, this.table);
    }
}
