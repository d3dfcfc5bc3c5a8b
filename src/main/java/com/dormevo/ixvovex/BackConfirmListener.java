/*
 * Cancel listener for the leave-confirmation dialog: cancelling finishes the held activity through
 * BaseBackPressActivity.finishWithBack, which calls finish.
 */
package com.dormevo.ixvovex;

import app.dialog.CancelableDialog;

public final class BackConfirmListener implements CancelableDialog.CancelListener {
    public final BaseBackPressActivity activity;

    public BackConfirmListener(BaseBackPressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        BaseBackPressActivity.finishWithBack(this.activity);
    }
}
