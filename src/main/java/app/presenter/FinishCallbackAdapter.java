/*
 * Bridges a message dialog's action to a FinishOnConfirmListener, so confirming the dialog
 * finishes the login activity.
 */
package app.presenter;

import app.dialog.MessageDialog;

public final class FinishCallbackAdapter implements MessageDialog.ActionListener {
    public final FinishOnConfirmListener listener;

    public FinishCallbackAdapter(FinishOnConfirmListener finishOnConfirmListener) {
        this.listener = finishOnConfirmListener;
    }

    @Override
    public final void onAction() {
        this.listener.finishActivity();
    }
}
