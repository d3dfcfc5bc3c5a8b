package com.dormevo.ixvovex;

import android.content.DialogInterface;

/**
 * Reloads pending print jobs once the print job dialog closes, keeping the job list current.
 */
class OrderTableMenuDismissListener implements DialogInterface.OnDismissListener {
    final OrderTableMenuListener menuListener;

    OrderTableMenuDismissListener(OrderTableMenuListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        OrderTableMenuListener listener = menuListener;
        listener.host.presenter.loadPendingPrintJobs();
    }

}
