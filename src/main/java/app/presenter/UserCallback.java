/*
 * Bridges an alert dialog's confirm action to the login presenter, starting a session for the user
 * captured when this callback was built.
 */
package app.presenter;

import app.dialog.AlertDialogHelper;
import com.dormevo.pos.bean.User;

public final class UserCallback implements AlertDialogHelper.OnConfirmListener {
    private final LoginPresenter2 loginPresenter;
    private final User user;

    public UserCallback(LoginPresenter2 loginPresenter, User user) {
        this.loginPresenter = loginPresenter;
        this.user = user;
    }

    @Override
    public void onConfirm() {
        // Acts on the user fixed at construction, whatever changed since.
        loginPresenter.beginSession(user);
    }
}
