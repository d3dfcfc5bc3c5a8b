/*
 * Keeps the dialog it was built with and, on each click, passes that dialog and the clicked view
 * to TwoButtonDialog.dismissDialog.
 */
package app.dialog;

import android.view.View;

/**
 * Click handler for the TwoButtonDialog dismiss button.
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final TwoButtonDialog dialog;

    public DialogDismissListener(TwoButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        TwoButtonDialog.dismissDialog(this.dialog, view);
    }
}
