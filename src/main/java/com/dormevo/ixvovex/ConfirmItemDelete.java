/*
 * Handles a delete request for one expense item by opening a confirmation dialog that quotes the
 * item's name. Confirming passes control to ItemDeleteConfirmed, which reads this object's
 * activity and item fields.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.ExpenseItem;

import dialog.BaseDialog;
import app.dialog2.ConfirmDialog;

class ConfirmItemDelete
        implements BaseDialog.OnDeleteListener {
    final SettingExpenseActivity activity;
    final ExpenseItem item;

    ConfirmItemDelete(SettingExpenseActivity settingExpenseActivity,
                      ExpenseItem expenseItem) {
        activity = settingExpenseActivity;
        item = expenseItem;
    }

    @Override
    public void onDelete() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessageText(String.format(
                activity.getString(R.string.msgConfirmDelete),
                "\"" + item.getItemName() + "\""));
        // Passing this object lets the listener reach the item only once the user confirms.
        confirmDialog.setOnConfirmListener(new ItemDeleteConfirmed(this));
        confirmDialog.showDialog();
    }
}
