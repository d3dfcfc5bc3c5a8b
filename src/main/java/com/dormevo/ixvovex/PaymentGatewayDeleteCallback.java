/*
 * Confirm listener for a two-button dialog. On confirm it passes the payment gateway captured at
 * construction, along with the held action, to GatewayDeleteAction.deleteGateway.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.PaymentGateway;

import app.dialog.TwoButtonDialog;

public final class PaymentGatewayDeleteCallback implements TwoButtonDialog.ConfirmListener {
    public final GatewayDeleteAction action;
    public final PaymentGateway gateway;

    public PaymentGatewayDeleteCallback(GatewayDeleteAction action, PaymentGateway gateway) {
        this.action = action;
        this.gateway = gateway;
    }

    @Override
    public final void onConfirm() {
        GatewayDeleteAction.deleteGateway(action, gateway);
    }
}
