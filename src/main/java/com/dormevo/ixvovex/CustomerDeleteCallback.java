package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;

public final class CustomerDeleteCallback implements TwoButtonDialog.ConfirmListener {
    public final OpCustomerListActivity activity;

    public CustomerDeleteCallback(OpCustomerListActivity activity) {
        this.activity = activity;
    }

    /**
     * Carries no customer; confirming reloads the list the activity holds.
     */
    @Override
    public final void onConfirm() {
        activity.reloadCustomers();
    }
}
