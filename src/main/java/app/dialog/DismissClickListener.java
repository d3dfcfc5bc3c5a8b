/*
 * Click handler for a CancelableDialog's dismiss button; each click calls dismissDialog, which
 * closes the dialog without any callback.
 */
package app.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final CancelableDialog dialog;

    public DismissClickListener(CancelableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CancelableDialog.dismissDialog(this.dialog, view);
    }
}
