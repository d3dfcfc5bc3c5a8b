/*
 * Bridges a MessageDialog action to a date check callback: pressing the dialog's action calls the
 * wrapped callback's onConfirmed.
 */
package com.dormevo.ixvovex.util;

import app.dialog.MessageDialog;

public final class ConfirmCallbackAdapter implements MessageDialog.ActionListener {
    public final DateTimeHelper.ConfirmationCallback callback;

    public ConfirmCallbackAdapter(DateTimeHelper.ConfirmationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onAction() {
        callback.onConfirmed();
    }
}
