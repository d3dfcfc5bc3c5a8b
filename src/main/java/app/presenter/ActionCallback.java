/*
 * Bridges a confirm dialog to a VerifyUserTask: confirming calls retryLogin on the task given at
 * construction, so the login check runs again.
 */
package app.presenter;

import app.dialog.AlertDialogHelper;

public final class ActionCallback implements AlertDialogHelper.OnConfirmListener {
    public final LoginPresenter2.VerifyUserTask target;

    public ActionCallback(LoginPresenter2.VerifyUserTask target) {
        this.target = target;
    }

    @Override
    public final void onConfirm() {
        target.retryLogin();
    }

}
