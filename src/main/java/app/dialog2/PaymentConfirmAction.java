/*
 * Confirm callback for a two-button dialog. It keeps a PaymentSelectDialog and a payment, and on
 * confirm passes both to its static onPaymentConfirmed.
 */
package app.dialog2;

import app.dialog.TwoButtonDialog;
import com.dormevo.pos.bean.OrderPayment;

public final class PaymentConfirmAction implements TwoButtonDialog.ConfirmListener {

    public final PaymentSelectDialog owner;

    public final OrderPayment payment;

    public PaymentConfirmAction(PaymentSelectDialog owner, OrderPayment payment) {
        this.owner = owner;
        this.payment = payment;
    }

    @Override
    public final void onConfirm() {
        PaymentSelectDialog.onPaymentConfirmed(owner, payment);
    }
}
