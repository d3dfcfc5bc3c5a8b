/*
 * Turns a confirm in an AlertDialogHelper dialog into a call to the captured MgrItemActivity's
 * openCategoryManager.
 */
package com.dormevo.ixvovex;

import app.dialog.AlertDialogHelper;

public final class MgrItemActionCallback
        implements AlertDialogHelper.OnConfirmListener {
    public final MgrItemActivity activity;

    public MgrItemActionCallback(MgrItemActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onConfirm()
    {
        activity.openCategoryManager();
    }
}
