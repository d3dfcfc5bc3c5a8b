/*
 * Click handler for an ActionDialog's confirm button. It keeps the dialog and an optional OK
 * listener, and each click passes both to ActionDialog.confirmAndDismiss.
 */
package app.dialog;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final ActionDialog dialog;
    public final ActionDialog.OkListener listener;

    public ActionClickListener(ActionDialog dialog, ActionDialog.OkListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        ActionDialog.confirmAndDismiss(this.dialog, this.listener, view);
    }
}
