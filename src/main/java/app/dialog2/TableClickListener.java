package app.dialog2;

import android.view.View;

import com.dormevo.pos.bean.Table;

import app.dialog2.ConfirmDialog;
import app.dialog.ItemPickerDialog;
import com.dormevo.ixvovex.StringIds;
import resources.ResourceIds;

/**
 * Listener invoked when a table button is clicked in the table list dialog.
 *
 * Behavior:
 * - If the parent dialog is in "select" mode, notify the registered
 *   ItemPickCallback and dismiss the dialog.
 * - Otherwise show a confirmation dialog for the selected table; on
 *   confirmation the callback is notified the same way.
 *
 * Built with a TableMenuDialog.TableAdapter instead, it is the row click handler of the table
 * menu dialog: it confirms the chosen table, then hands it to the owning dialog's listener.
 */
class TableClickListener implements View.OnClickListener {

    final TableListDialog dialog;
    final TableMenuDialog.TableAdapter adapter;
    final Table table;

    TableClickListener(TableListDialog dialog, Table table) {
        this.dialog = dialog;
        this.adapter = null;
        this.table = table;
    }

    TableClickListener(TableMenuDialog.TableAdapter adapter, Table table) {
        this.dialog = null;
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
        if (adapter != null) {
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
            return;
        }
        // In select mode the pick is reported at once, with no confirmation.
        if (TableListDialog.isSelectMode(dialog)) {
            ItemPickerDialog.ItemPickCallback callback = dialog.listener;
            // Without a callback, the click does nothing and the dialog stays open.
            if (callback != null) {
                callback.onPicked(table);
                dialog.dismiss();
            }
        } else {
            String message = dialog.context.getString(StringIds.confirmTableFormat);
            message = String.format(message, table.getName());
            // The confirmation uses this dialog's current title text as its title. Confirming
            // comes back through invoke.
            ConfirmDialog.show(dialog.context, dialog.titleView.getText(), message, new TableConfirmCallback(this, table));
        }
    }

    /**
     * Static bridge that lets TableConfirmCallback reach the private handleSelection.
     */
    public static void invoke(TableClickListener owner, Table table) {
        owner.handleSelection(table);
    }

    private void handleSelection(Table table) {
        ItemPickerDialog.ItemPickCallback callback = dialog.listener;
        if (callback != null) {
            callback.onPicked(table);
            dialog.dismiss();
        }
    }
}
