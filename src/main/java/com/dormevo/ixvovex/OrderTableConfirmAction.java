/*
 * Dialog button listener that, on confirm, passes its host to the static
 * OrderOptionsMenuListener.invokePayDefault.
 */
package com.dormevo.ixvovex;

import dialog.ButtonDialog;

public final class OrderTableConfirmAction implements ButtonDialog.ButtonListener {
    /**
     * The host is fixed at construction, and each confirm acts on it.
     */
    public final OrderTableActivity.OrderOptionsMenuListener host;

    public OrderTableConfirmAction(OrderTableActivity.OrderOptionsMenuListener host) {
        this.host = host;
    }

    @Override
    public final void onConfirm() {
        OrderTableActivity.OrderOptionsMenuListener.invokePayDefault(host);
    }
}
