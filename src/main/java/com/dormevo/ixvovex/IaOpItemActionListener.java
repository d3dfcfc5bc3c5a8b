/*
 * Cancel listener for a CancelableDialog that responds to cancellation by calling finishActivity
 * on the held IaOpItemActivity.
 */
package com.dormevo.ixvovex;

import app.dialog.CancelableDialog;

public final class IaOpItemActionListener implements CancelableDialog.CancelListener {
    public final IaOpItemActivity activity;

    public IaOpItemActionListener(IaOpItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.finishActivity();
    }
}
