/*
 * Item-click listener that forwards the clicked position to MgrPaymentMethodActivity.editMethodAt
 * on the activity captured at construction.
 */
package com.dormevo.ixvovex;

public final class PaymentMethodPositionListener implements MgrPaymentMethodActivity.MethodAdapter.OnItemClickListener {
    public final MgrPaymentMethodActivity activity;

    public PaymentMethodPositionListener(MgrPaymentMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position) {
        activity.editMethodAt(position);
    }
}
