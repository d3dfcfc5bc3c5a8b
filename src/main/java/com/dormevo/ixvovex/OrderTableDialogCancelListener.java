/*
 * Confirm-dialog callback for the table menu: confirming runs OrderTableMenuListener's static
 * runReportAction on the stored handler, while cancelling hands this callback to
 * ConfirmUtils.notifyCancel.
 */
package com.dormevo.ixvovex;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;

public final class OrderTableDialogCancelListener implements ConfirmDialog.ConfirmCallback {
    public final OrderTableMenuListener menuHandler;

    public OrderTableDialogCancelListener(OrderTableMenuListener menuHandler) {
        this.menuHandler = menuHandler;
    }

    @Override
    public void onConfirm() {
        OrderTableMenuListener.runReportAction(menuHandler);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.notifyCancel(this);
    }
}
