/*
 * Turns a confirm in a TwoButtonDialog into a call to the captured OpExpenseListActivity's
 * reloadExpenses, with no arguments passed.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;

public final class OpExpenseListActionCallback
        implements TwoButtonDialog.ConfirmListener
{
    public final OpExpenseListActivity activity;

    public OpExpenseListActionCallback(OpExpenseListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onConfirm()
    {
        this.activity.reloadExpenses();
    }
}
