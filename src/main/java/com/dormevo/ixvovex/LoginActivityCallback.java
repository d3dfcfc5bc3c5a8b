package com.dormevo.ixvovex;

import app.dialog.ActionDialog;

/**
 * An OK in the dialog closes the captured LoginActivity, as its exit dialog does.
 */
public final class LoginActivityCallback
        implements ActionDialog.OkListener {
    public final LoginActivity activity;

    public LoginActivityCallback(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onOk()
    {
        this.activity.closeActivity();
    }
}
