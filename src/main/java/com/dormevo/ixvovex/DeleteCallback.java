/*
 * Runs a two-step delete: confirming opens a second dialog whose listener calls back into
 * deleteExpense, which passes the expense with the activity's date range and category to the
 * presenter.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;
import com.dormevo.ixvovex.StringIds;

import com.dormevo.pos.bean.Expense;

class DeleteCallback implements BaseDialog2.ConfirmListener {
    final Expense expense;
    final OpExpenseListActivity activity;

    DeleteCallback(OpExpenseListActivity activity, Expense expense) {
        this.activity = activity;
        this.expense = expense;
    }

    @Override
    public void onConfirm() {
        TwoButtonDialog.showTextAndResource(
                activity,
                activity.getTitle(),
                StringIds.confirmDelete,
                new ExpenseDeleteListener(this, expense));
    }

    // Invoked from the delete confirmation listener.
    void deleteExpense(Expense expense) {
        String category = "";
        if (activity.categorySpinner.getSelectedItemPosition() != 0) {
            // Spinner position 0 keeps the category empty; other positions are offset by one into
            // the categories list, so position 3 reads categories.get(2).
            category = activity.categories.get(activity.categorySpinner.getSelectedItemPosition() - 1).getCategoryName();
        }
        activity.presenter.deleteExpense((int) expense.getId(), activity.startDate, activity.endDate, category);
    }
}
