/*
 * Turns a confirm in an AlertDialogHelper dialog into a call to the captured
 * OpExpenseListActivity's openCategorySettingsConfirmed.
 */
package com.dormevo.ixvovex;

import app.dialog.AlertDialogHelper;

public final class OpExpenseListCallback
        implements AlertDialogHelper.OnConfirmListener
{
    public final OpExpenseListActivity activity;

    public OpExpenseListCallback(OpExpenseListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onConfirm()
    {
        this.activity.openCategorySettingsConfirmed();
    }
}
