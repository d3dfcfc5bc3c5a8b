/*
 * Handles the payment picked from the payment list by voiding that one payment through the
 * presenter. When the payment's original belongs to a configured gateway of type 1, it first sends
 * a void for the original to the terminal. RefundPaymentCallback then does the local void on
 * success.
 */
package com.dormevo.ixvovex.fragment;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;

import app.presenter.ReceiptListPresenter;

import calc.ItemIdsFormatter;

import app.dialog2.ListenerBeanDialog;

class RefundOrderCallback implements ListenerBeanDialog.ResultListener<OrderPayment> {
    final OrderActionFragment fragment;
    final ReceiptListPresenter presenter;
    final Order order;

    RefundOrderCallback(OrderActionFragment fragment, ReceiptListPresenter presenter, Order order) {
        this.fragment = fragment;
        this.presenter = presenter;
        this.order = order;
    }

    @Override
    public void onResult(final OrderPayment payment) {

        // Without an original payment there is nothing to reverse on a terminal.
        OrderPayment originalPayment = ItemIdsFormatter.getOriginalPayment(payment);
        if (originalPayment == null) {
            presenter.voidPayment(order, payment);
            return;
        }
        PaymentGateway gateway = ItemIdsFormatter.findGateway(fragment.posApp.getPaymentGateways(), originalPayment.getPaymentGatewayId());
        // A missing gateway or any other type voids locally without the terminal.
        if (gateway != null && gateway.getType() == 1) {
            RefundPaymentCallback callback = new RefundPaymentCallback(this, payment);
            OrderActionFragment.refundPaymentFor(fragment, originalPayment, gateway, callback);
        } else {
            presenter.voidPayment(order, payment);
        }
    }
}
