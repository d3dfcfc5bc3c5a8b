package com.dormevo.ixvovex;

import com.dormevo.pos.bean.PaymentMethod;

import app.dialog.TwoButtonDialog;

/**
 * Deletes the payment method only after the user confirms. The method is the one captured when the
 * dialog was built.
 */
public final class PaymentMethodDeleteCallback implements TwoButtonDialog.ConfirmListener {
    public final MethodDeleteAction activity;
    public final PaymentMethod method;

    public PaymentMethodDeleteCallback(MethodDeleteAction activity, PaymentMethod method) {
        this.activity = activity;
        this.method = method;
    }

    @Override
    public final void onConfirm() {
        MethodDeleteAction.deleteMethod(activity, method);
    }
}
