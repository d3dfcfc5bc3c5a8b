/*
 * Confirm listener for a two-button dialog. On confirm it hands the payment method captured at
 * construction, together with the held action, to MethodDeleteAction.deleteMethod.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.PaymentMethod;

import app.dialog.TwoButtonDialog;

public final class PaymentMethodDeleteCallback implements TwoButtonDialog.ConfirmListener {
    public final MethodDeleteAction action;
    public final PaymentMethod method;

    public PaymentMethodDeleteCallback(MethodDeleteAction action, PaymentMethod method) {
        this.action = action;
        this.method = method;
    }

    @Override
    public final void onConfirm() {
        MethodDeleteAction.deleteMethod(action, method);
    }
}
