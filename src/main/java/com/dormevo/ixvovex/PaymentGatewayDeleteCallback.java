package com.dormevo.ixvovex;

import com.dormevo.pos.bean.PaymentGateway;

import app.dialog.TwoButtonDialog;

/**
 * Deletes the payment gateway only after the user confirms. The gateway is the one captured when
 * the dialog was built.
 */
public final class PaymentGatewayDeleteCallback implements TwoButtonDialog.ConfirmListener {
    public final MgrPaymentGatewayActivity.GatewayDeleteAction activity;
    public final PaymentGateway gateway;

    public PaymentGatewayDeleteCallback(MgrPaymentGatewayActivity.GatewayDeleteAction activity, PaymentGateway gateway) {
        this.activity = activity;
        this.gateway = gateway;
    }

    @Override
    public final void onConfirm() {
        MgrPaymentGatewayActivity.GatewayDeleteAction.deleteGateway(activity, gateway);
    }
}
