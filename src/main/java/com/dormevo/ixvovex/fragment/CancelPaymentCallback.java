/*
 * Runs once the terminal accepts the void started by CancelOrderCallback, and then voids the
 * fragment's order through the presenter.
 */
package com.dormevo.ixvovex.fragment;

class CancelPaymentCallback implements OrderActionFragment.GatewayCallback {
    final CancelOrderCallback orderCallback;

    CancelPaymentCallback(CancelOrderCallback orderCallback) {
        this.orderCallback = orderCallback;
    }

    @Override
    public void onDone() {
        orderCallback.presenter.voidOrder(OrderActionFragment.getOrder(orderCallback.fragment));
    }
}
