/*
 * Finishes a whole-order cancel once the operator enters a reason. It stamps the current user's
 * account, the reason and status 2 on the fragment's order and resets its amount to the recomputed
 * subtotal. It then either voids the order through the presenter at once, or first sends a void
 * for the original payment to the terminal. On the terminal path a CancelPaymentCallback calls
 * voidOrder only after the terminal accepts.
 */
package com.dormevo.ixvovex.fragment;

import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.User;

import app.presenter.ReceiptListPresenter;

import calc.ItemIdsFormatter;
import app.order.util.OrderPricing;

import app.dialog2.OkCancelDialog;

class CancelOrderCallback implements OkCancelDialog.OkCancelResultListener<String> {
    final OrderActionFragment fragment;
    final User user;
    final ReceiptListPresenter presenter;

    CancelOrderCallback(OrderActionFragment fragment, User user, ReceiptListPresenter presenter) {
        this.fragment = fragment;
        this.user = user;
        this.presenter = presenter;
    }

    @Override
    public void onResult(final String reason) {

        // Every step reads the order again through getOrder, so all edits land on the fragment's
        // own order. They stay in place even when the terminal later fails and voidOrder never
        // runs.
        OrderActionFragment.getOrder(fragment).setCancelPerson(user.getAccount());
        OrderActionFragment.getOrder(fragment).setCancelReason(reason);
        // set the cashier who voids bill
        OrderActionFragment.getOrder(fragment).setCashierName(user.getAccount());
        OrderActionFragment.getOrder(fragment).setStatus(2);
        // The amount follows the subtotal that OrderPricing recomputes from the order's items.
        OrderPricing.updateSubTotal(OrderActionFragment.getOrder(fragment), OrderActionFragment.getOrder(fragment).getOrderItems());
        OrderActionFragment.getOrder(fragment).setAmount(OrderActionFragment.getOrder(fragment).getSubTotal());
        // Only the first payment is used. onClick reaches this path only when the order has
        // exactly one payment.
        OrderPayment orderPayment = OrderActionFragment.getOrder(fragment).getOrderPayments().get(0);
        OrderPayment originalPayment = ItemIdsFormatter.getOriginalPayment(orderPayment);
        // With no original payment there is nothing to reverse on a terminal.
        if (originalPayment == null) {
            presenter.voidOrder(OrderActionFragment.getOrder(fragment));
            return;
        }
        PaymentGateway gateway = ItemIdsFormatter.findGateway(fragment.posApp.getPaymentGateways(), originalPayment.getPaymentGatewayId());
        // A gateway no longer configured, or any type other than 1, is voided locally at once.
        if (gateway != null && gateway.getType() == 1) {
            CancelPaymentCallback callback = new CancelPaymentCallback(this);
            OrderActionFragment.refundPaymentFor(fragment, originalPayment, gateway, callback);
        } else {
            presenter.voidOrder(OrderActionFragment.getOrder(fragment));
        }
    }
}
