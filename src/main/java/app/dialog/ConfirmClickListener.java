/*
 * Click handler for a MessageDialog's single button. It keeps the dialog and an optional
 * ActionListener and passes both to confirmAndDismiss, which closes the dialog and then calls
 * onAction.
 */
package app.dialog;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public final MessageDialog.ActionListener listener;

    public ConfirmClickListener(MessageDialog dialog, MessageDialog.ActionListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        MessageDialog.confirmAndDismiss(this.dialog, this.listener, view);
    }
}
