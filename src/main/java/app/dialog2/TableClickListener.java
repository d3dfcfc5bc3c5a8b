package app.dialog2;

import android.view.View;

import com.dormevo.pos.bean.Table;

import app.dialog.ConfirmDialog;
import app.dialog.ItemPickerDialog;
import app.strings.StringIds;

/**
 * Listener invoked when a table button is clicked in the table list dialog.
 *
 * Behavior:
 * - If the parent dialog is in "select" mode, notify the registered
 *   ItemPickCallback and dismiss the dialog.
 * - Otherwise show a confirmation dialog for the selected table; on
 *   confirmation the callback is notified the same way.
 */
class TableClickListener implements View.OnClickListener {

    final TableListDialog dialog;
    final Table table;

    TableClickListener(TableListDialog dialog, Table table) {
        this.dialog = dialog;
        this.table = table;
    }

    @Override
    public void onClick(View v) {
        // In select mode the pick is reported at once, with no confirmation.
        if (TableListDialog.isSelectMode(dialog)) {
            ItemPickerDialog.ItemPickCallback callback = dialog.listener;
            // Without a callback, the click does nothing and the dialog stays open.
            if (callback != null) {
                callback.onPick(table);
                dialog.dismiss();
            }
        } else {
            String message = dialog.context.getString(StringIds.confirmTableFormat);
            message = String.format(message, table.getName());
            // The confirmation uses this dialog's current message text as its title. Confirming
            // comes back through invoke.
            ConfirmDialog.show(dialog.context, dialog.messageView.getText(), message, new TableConfirmCallback(this, table));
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
            callback.onPick(table);
            dialog.dismiss();
        }
    }
}
