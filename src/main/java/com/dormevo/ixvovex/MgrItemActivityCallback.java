/*
 * Turns a confirm in a TwoButtonDialog into a call to the captured MgrItemActivity's
 * resetCategoryItems.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;

public final class MgrItemActivityCallback
        implements TwoButtonDialog.ConfirmListener {
    public final MgrItemActivity activity;

    public MgrItemActivityCallback(MgrItemActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onConfirm()
    {
        activity.resetCategoryItems();
    }
}
