package app.dialog2;

import android.view.View;

import app.dialog.ConfirmDialog;
import app.resources.ResourceIds;

import com.dormevo.pos.bean.Table;

/**
 * Row click handler that confirms the chosen table, then hands it to the owning dialog's listener.
 */
class TableClickListener implements View.OnClickListener {
    final TableMenuDialog.TableAdapter adapter;
    final Table table;

    TableClickListener(TableMenuDialog.TableAdapter adapter, Table table) {
        this.adapter = adapter;
        this.table = table;
    }

    private void confirmSelection(Table t) {
        ListenerBeanDialog.ResultListener<Table> l = adapter.dialog.listener;
        // With no listener set, confirming does nothing and the dialog stays open.
        if (l != null) {
            l.onResult(t);
            adapter.dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The confirmation string is formatted with the table name as its only argument.
        String msg = String.format(
                adapter.dialog.context.getString(ResourceIds.confirmSelectTable),
                table.getName()
        );
        ConfirmDialog.show(
                adapter.dialog.context,
                ResourceIds.titleConfirm,
                msg,
                () -> confirmSelection(table)
        );
    }
}
