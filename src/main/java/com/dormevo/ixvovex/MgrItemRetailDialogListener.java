/*
 * Message-dialog click callback bound to one MgrItemRetailActivity; its only work is calling that
 * activity's openCategoryActivity when the dialog button is clicked.
 */
package com.dormevo.ixvovex;

import dialog.MessageDialog;

public final class MgrItemRetailDialogListener implements MessageDialog.ClickListener {
    public final MgrItemRetailActivity activity;

    public MgrItemRetailDialogListener(MgrItemRetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        // Confirming the empty-category message opens the category manager.
        activity.openCategoryActivity();
    }
}
