package com.dormevo.ixvovex;

import app.dialog.ActionDialog;

/**
 * An OK in the dialog triggers LoginActivity's scan-barcode handler for the captured activity.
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
        LoginActivity.onScanBarCodeOk(this.activity);
    }
}
