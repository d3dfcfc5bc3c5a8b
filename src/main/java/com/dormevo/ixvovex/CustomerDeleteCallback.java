package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;

public final class CustomerDeleteCallback implements TwoButtonDialog.ConfirmListener {
    public final OpCustomerListActivity activity;

    public CustomerDeleteCallback(OpCustomerListActivity activity) {
        this.activity = activity;
    }

    /**
     * Carries no customer, so the deletion acts on state the activity holds.
     */
    @Override
    public final void onConfirm() {
        OpCustomerListActivity.onDeleteConfirmed(activity);
    }
}
