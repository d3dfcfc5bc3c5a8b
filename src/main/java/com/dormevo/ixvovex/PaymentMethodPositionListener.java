package com.dormevo.ixvovex;

public final class PaymentMethodPositionListener implements MgrPaymentMethodActivity.MethodAdapter.MethodClickListener {
    public final MgrPaymentMethodActivity activity;

    public PaymentMethodPositionListener(MgrPaymentMethodActivity activity) {
        this.activity = activity;
    }

    /**
     * Forwards the clicked row position to the payment method screen.
     */
    @Override
    public final void onItemClick(int position) {
        MgrPaymentMethodActivity.onMethodSelected(activity, position);
    }
}
