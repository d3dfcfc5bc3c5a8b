package app.settings;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.ixvovex.fragment.PaymentFragment;

import dialog.ButtonDialog;
import dialog.CancelUtil;

/**
 * Dialog listener. Confirm passes the held order and payment to
 * PaymentFragment.onPaymentConfirmed, and cancel hands this instance to CancelUtil.
 */
public final class OrderPaymentCallback implements ButtonDialog.ButtonListener {


    public final PaymentFragment fragment;
    public final Order order;
    public final OrderPayment payment;

    /**
     * Constructor.
     */
    public OrderPaymentCallback(PaymentFragment fragment, Order order, OrderPayment payment) {
        this.fragment = fragment;
        this.order = order;
        this.payment = payment;
    }

    @Override
    public void onConfirm() {
        PaymentFragment.onPaymentConfirmed(fragment, order, payment);
    }

    @Override
    public void onCancel() {
        CancelUtil.handleCancel(this);
    }

}
