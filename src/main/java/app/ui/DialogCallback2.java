/*
 * Adapts ConfirmDialog's callback to a Runnable. Confirming runs it, and cancelling passes this
 * callback to ConfirmUtils.dismiss.
 */
package app.ui;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;

public final class DialogCallback2 implements ConfirmDialog.ConfirmCallback {
    public final Runnable owner;

    public DialogCallback2(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        this.owner.run();
    }

    @Override
    public void onCancel() {
        ConfirmUtils.dismiss(this);
    }
}
