/*
 * Reacts to a confirm event by opening a second two-button dialog that names the gateway, and
 * hands this action and the gateway to a PaymentGatewayDeleteCallback. The removal itself goes
 * through the static deleteGateway, which forwards to the activity's presenter.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;
import base.BaseStrings;
import app.dialog2.BaseDialog2;
import com.dormevo.ixvovex.StringIds;
import com.dormevo.pos.bean.PaymentGateway;

/**
 * Asks for confirmation before deleting a payment gateway.
 */
class GatewayDeleteAction implements BaseDialog2.ConfirmListener {

    final MgrPaymentGatewayActivity activity;
    final PaymentGateway gateway;

    GatewayDeleteAction(MgrPaymentGatewayActivity activity, PaymentGateway gateway) {
        this.activity = activity;
        this.gateway = gateway;
    }

    @Override
    public void onConfirm() {
        // The shared delete-info format string receives the gateway's name through String.format,
        // so it needs one placeholder.
        String msg = String.format(activity.getString(BaseStrings.dialogDeleteInfo), gateway.getName());
        TwoButtonDialog.showResourceAndText(
                activity,
                StringIds.titlePaymentGateway,
                msg,
                new PaymentGatewayDeleteCallback(this, gateway));
    }

    /**
     * Removes whichever gateway is passed in, which need not be the one held in the field.
     */
    public static void deleteGateway(GatewayDeleteAction action, PaymentGateway gateway) {
        action.removeGateway(gateway);
    }

    /**
     * Delete the gateway.
     */
    private void removeGateway(PaymentGateway gateway) {
        activity.presenter.deleteGateway(gateway);
    }
}
