/*
 * Confirm listener that binds one Expense at construction and, when the two-button dialog is
 * confirmed, hands that same expense to DeleteCallback.deleteExpense.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.Expense;

import app.dialog.TwoButtonDialog;

public final class ExpenseDeleteListener implements TwoButtonDialog.ConfirmListener {
    public final DeleteCallback listener;
    public final Expense expense;

    public ExpenseDeleteListener(DeleteCallback listener, Expense expense) {
        this.listener = listener;
        this.expense = expense;
    }

    @Override
    public final void onConfirm() {
        this.listener.deleteExpense(this.expense);
    }
}
