/*
 * Confirm listener for a two-button dialog. When the user confirms, it hands the expense item
 * captured at construction to deleteItem on the held
 * SettingExpenseCategoryActivity.ExpenseItemDeleteAction instance.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.ExpenseItem;

import app.dialog.TwoButtonDialog;

public final class ExpenseCategoryDeleteCallback implements TwoButtonDialog.ConfirmListener {
    public final SettingExpenseCategoryActivity.ExpenseItemDeleteAction activity;
    public final ExpenseItem expenseItem;

    public ExpenseCategoryDeleteCallback(SettingExpenseCategoryActivity.ExpenseItemDeleteAction activity, ExpenseItem expenseItem) {
        this.activity = activity;
        this.expenseItem = expenseItem;
    }

    @Override
    public final void onConfirm() {
        activity.deleteItem(expenseItem);
    }
}
