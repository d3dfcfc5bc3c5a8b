/*
 * Holds a paid order, its payment and the presenter that will settle them, and when the low
 * inventory warning is confirmed passes all three to the static PaymentPresenter.settleOrder. It
 * keeps no other state.
 */
package app.presenter;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;

import app.dialog.AlertDialogHelper;

/**
 * Confirm of the low inventory warning: the paid order goes on to settlement.
 */
public class InventoryConfirmListener implements AlertDialogHelper.OnConfirmListener {

    private final PaymentPresenter presenter;
    private final Order order;
    private final OrderPayment payment;

    public InventoryConfirmListener(PaymentPresenter presenter, Order order, OrderPayment payment) {
        this.presenter = presenter;
        this.order = order;
        this.payment = payment;
    }

    @Override
    public void onConfirm() {
        // Settlement is a static call, so the presenter given at construction is passed in
        // explicitly.
        PaymentPresenter.settleOrder(presenter, order, payment);
    }
}
