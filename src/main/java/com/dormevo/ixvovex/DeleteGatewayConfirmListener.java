/*
 * On confirmation, asks the owning activity's presenter to delete the gateway stored in the
 * DeleteGatewayAction passed at construction.
 */
package com.dormevo.ixvovex;

import app.dialog2.ConfirmDialog;

class DeleteGatewayConfirmListener implements ConfirmDialog.ConfirmCallback {
    final DeleteGatewayAction action;

    DeleteGatewayConfirmListener(DeleteGatewayAction action) {
        this.action = action;
    }

    @Override
    public void onConfirm() {
        this.action.activity.presenter.deleteGateway(this.action.gateway);
    }
}
