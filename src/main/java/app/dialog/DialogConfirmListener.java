package app.dialog;

import android.view.View;

/**
 * Click handler for the TwoButtonDialog confirm button. It dismisses the dialog, then calls the
 * listener if there is one.
 */
public final class DialogConfirmListener implements View.OnClickListener {
    public final TwoButtonDialog dialog;
    public final TwoButtonDialog.ConfirmListener listener;

    public DialogConfirmListener(TwoButtonDialog dialog, TwoButtonDialog.ConfirmListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        TwoButtonDialog.confirmAndDismiss(this.dialog, this.listener, view);
    }
}
