/*
 * On confirmation, asks the owning activity's presenter to delete the payment method stored in the
 * DeleteMethodAction it holds.
 */
package com.dormevo.ixvovex;

import app.dialog2.ConfirmDialog;

class DeleteMethodConfirmListener implements ConfirmDialog.ConfirmCallback {
    final DeleteMethodAction action;

    DeleteMethodConfirmListener(DeleteMethodAction action) {
        this.action = action;
    }

    @Override
    public void onConfirm() {
        this.action.activity.presenter.deletePaymentMethod(this.action.method);
    }
}
