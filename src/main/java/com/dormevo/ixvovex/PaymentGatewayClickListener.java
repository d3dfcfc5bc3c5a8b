/*
 * Click listener that passes the clicked view and the gateway view holder captured at construction
 * to dispatchItemClick on the gateway adapter, which is held in the field named activity.
 */
package com.dormevo.ixvovex;

import android.view.View;

public final class PaymentGatewayClickListener implements View.OnClickListener {
    public final MgrPaymentGatewayActivity.GatewayAdapter activity;
    public final MgrPaymentGatewayActivity.GatewayAdapter.GatewayViewHolder holder;

    public PaymentGatewayClickListener(MgrPaymentGatewayActivity.GatewayAdapter activity, MgrPaymentGatewayActivity.GatewayAdapter.GatewayViewHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        activity.dispatchItemClick(holder, view);
    }
}
