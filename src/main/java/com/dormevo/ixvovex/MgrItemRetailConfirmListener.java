package com.dormevo.ixvovex;

import dialog.PromptDialog;

/**
 * Confirming the reset prompt resets the selected category's items through the activity.
 */
public final class MgrItemRetailConfirmListener implements PromptDialog.ActionListener {
    public final MgrItemRetailActivity activity;

    public MgrItemRetailConfirmListener(MgrItemRetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.reloadItems();
    }
}
