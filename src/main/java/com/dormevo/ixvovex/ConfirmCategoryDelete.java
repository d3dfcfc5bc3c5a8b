/*
 * Handles a delete request for one expense category by opening a confirmation dialog that names
 * the category. Confirming passes control to CategoryDeleteConfirmed, which reads this object's
 * activity and category fields.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.ExpenseCategory;

import dialog.BaseDialog;
import app.dialog2.ConfirmDialog;

class ConfirmCategoryDelete
        implements BaseDialog.OnDeleteListener {
    final SettingExpenseActivity activity;
    final ExpenseCategory category;

    ConfirmCategoryDelete(SettingExpenseActivity settingExpenseActivity,
                          ExpenseCategory expenseCategory) {
        activity = settingExpenseActivity;
        category = expenseCategory;
    }

    @Override
    public void onDelete() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        // The name is wrapped in double quotes and passed as the single format argument, so a
        // category named Fuel appears as "Fuel".
        confirmDialog.setMessageText(String.format(
                activity.getString(R.string.msgConfirmDelete),
                "\"" + category.getCategoryName() + "\""));
        confirmDialog.setOnConfirmListener(new CategoryDeleteConfirmed(this));
        confirmDialog.showDialog();
    }
}
