/*
 * Click handler for an ActionDialog's dismiss button; each click calls ActionDialog.dismissDialog
 * for the held dialog, with no listener involved.
 */
package app.dialog;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final ActionDialog dialog;

    public CloseClickListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ActionDialog.dismissDialog(this.dialog, view);
    }
}
