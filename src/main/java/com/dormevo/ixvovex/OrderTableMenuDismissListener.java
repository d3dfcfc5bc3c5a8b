/*
 * Reloads the pending print jobs through the host activity's presenter whenever the dialog it is
 * attached to is dismissed, reaching that presenter through the wrapped menu listener.
 */
package com.dormevo.ixvovex;

import android.content.DialogInterface;

class OrderTableMenuDismissListener implements DialogInterface.OnDismissListener {
    final OrderTableActivity.OrderOptionsMenuListener menuListener;

    OrderTableMenuDismissListener(OrderTableActivity.OrderOptionsMenuListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        OrderTableActivity.OrderOptionsMenuListener listener = menuListener;
        listener.activity.presenter.loadPendingPrintJobs();
    }

}
