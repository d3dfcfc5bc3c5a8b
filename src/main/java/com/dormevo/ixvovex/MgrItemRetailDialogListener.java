package com.dormevo.ixvovex;

import app.dialog.AlertDialogHelper;

public final class MgrItemRetailDialogListener implements AlertDialogHelper.OnConfirmListener {
    public final MgrItemRetailActivity activity;

    public MgrItemRetailDialogListener(MgrItemRetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Confirming this alert only dismisses the item dialog; nothing is saved here.
        MgrItemRetailActivity.dismissItemDialog(activity);
    }
}
