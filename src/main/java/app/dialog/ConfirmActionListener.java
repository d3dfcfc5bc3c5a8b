/*
 * Click handler for a CancelableDialog's cancel button. It keeps the dialog and an optional
 * CancelListener and passes both to confirmAndDismiss, which closes the dialog and then calls
 * onCancel.
 */
package app.dialog;

import android.view.View;

public final class ConfirmActionListener implements View.OnClickListener {
    public final CancelableDialog dialog;
    public final CancelableDialog.CancelListener listener;

    public ConfirmActionListener(CancelableDialog dialog, CancelableDialog.CancelListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        CancelableDialog.confirmAndDismiss(this.dialog, this.listener, view);
    }
}
