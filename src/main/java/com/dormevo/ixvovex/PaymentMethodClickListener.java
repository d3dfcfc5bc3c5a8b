/*
 * Click listener that forwards the clicked view to onItemClicked on the payment method view holder
 * captured at construction.
 */
package com.dormevo.ixvovex;

import android.view.View;

public final class PaymentMethodClickListener implements View.OnClickListener {
    public final MgrPaymentMethodActivity.MethodAdapter.MethodViewHolder holder;

    public PaymentMethodClickListener(MgrPaymentMethodActivity.MethodAdapter.MethodViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.onItemClicked(view);
    }
}
