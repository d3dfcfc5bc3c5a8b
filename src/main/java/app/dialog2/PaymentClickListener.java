package app.dialog2;

import android.view.View;

import com.dormevo.pos.bean.OrderPayment;

/**
 * Row click listener that forwards its payment and the clicked view to the adapter's static
 * onPaymentClicked handler.
 */
public final class PaymentClickListener implements View.OnClickListener {

    public final PaymentSelectDialog.PaymentAdapter owner;

    public final OrderPayment payment;

    public PaymentClickListener(PaymentSelectDialog.PaymentAdapter owner, OrderPayment payment) {
        this.owner = owner;
        this.payment = payment;
    }

    @Override
    public final void onClick(View view) {
        PaymentSelectDialog.PaymentAdapter.onPaymentClicked(owner, payment, view);
    }
}
