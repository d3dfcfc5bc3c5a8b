/*
 * Keeps the payment picked in the list, not the original sent to the terminal, and voids it with
 * its order once the terminal accepts.
 */
package com.dormevo.ixvovex.fragment;

import com.dormevo.pos.bean.OrderPayment;

class RefundPaymentCallback implements OrderActionFragment.GatewayCallback {
    final RefundOrderCallback refundCallback;
    final OrderPayment payment;

    RefundPaymentCallback(RefundOrderCallback refundCallback, OrderPayment payment) {
        this.refundCallback = refundCallback;
        this.payment = payment;
    }

    @Override
    public void onDone() {
        refundCallback.presenter.voidPayment(refundCallback.order, payment);
    }
}
