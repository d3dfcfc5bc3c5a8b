/*
 * Asks the user to confirm deletion of one payment gateway; its fields are package-visible so
 * DeleteGatewayConfirmListener can reach the activity's presenter and the gateway.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.PaymentGateway;

import dialog.BaseDialog;
import app.dialog2.ConfirmDialog;

class DeleteGatewayAction implements BaseDialog.DeleteCallback {
    final PaymentGatewayActivity activity;
    final PaymentGateway gateway;

    DeleteGatewayAction(PaymentGatewayActivity activity, PaymentGateway gateway) {
        this.activity = activity;
        this.gateway = gateway;
    }

    @Override
    public void onDelete() {
        // show confirm dialog for deleting an item.
        ConfirmDialog dialog = new ConfirmDialog(this.activity);
        // The resource string serves as a format pattern whose single argument is the gateway
        // name.
        dialog.setMessage(String.format(this.activity.getString(R.string.dlgTitleConfirmDelete), new Object[]{this.gateway.getName()}));
        dialog.setConfirmCallback(new DeleteGatewayConfirmListener(this));
        dialog.show();
    }
}
