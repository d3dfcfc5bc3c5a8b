/*
 * Confirm-button handler for the restore confirmation: confirm runs the callback's stored choice
 * through invokeAction, and cancel goes to CancelUtil.
 */
package app.settings;

import dialog.ButtonDialog;
import dialog.CancelUtil;

public final class RestoreActionListener implements ButtonDialog.ButtonListener {
    public final DatabaseActionCallback callback;

    public RestoreActionListener(DatabaseActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onConfirm() {
        DatabaseActionCallback.invokeAction(this.callback);
    }

    @Override
    public void onCancel() {
        CancelUtil.cancel(this);
    }
}
