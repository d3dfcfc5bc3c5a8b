/*
 * Holds a fragment, an order and a payment for a confirm dialog: confirming calls
 * OrderPaymentFragment's static pay with all three, and cancelling hands this listener to
 * ConfirmUtils.onCancel.
 */
package app.ui;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.ixvovex.fragment.OrderPaymentFragment;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;

public final class PaymentConfirmListener implements ConfirmDialog.ConfirmCallback {
    public final OrderPaymentFragment fragment;
    public final Order order;
    public final OrderPayment payment;

    public PaymentConfirmListener(OrderPaymentFragment fragment, Order order, OrderPayment payment) {
        this.fragment = fragment;
        this.order = order;
        this.payment = payment;
    }

    @Override
    public final void onConfirm() {
        OrderPaymentFragment.pay(fragment, order, payment);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.onCancel(this);
    }
}
