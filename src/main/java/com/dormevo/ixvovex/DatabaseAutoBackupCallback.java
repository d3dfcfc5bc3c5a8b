/*
 * Connects a ConfirmDialog to a DatabaseAutoBackupActivity: a confirm passes the captured activity
 * to its static signOut, while a cancel is handed to ConfirmUtils along with this callback.
 */
package com.dormevo.ixvovex;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;

public final class DatabaseAutoBackupCallback
        implements ConfirmDialog.ConfirmCallback {
    public final DatabaseAutoBackupActivity activity;

    public DatabaseAutoBackupCallback(DatabaseAutoBackupActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onConfirm()
    {
        DatabaseAutoBackupActivity.signOut(this.activity);
    }

    // Runs the interface's default cancel behaviour
    @Override
    public void onCancel()
    {
        ConfirmUtils.onCancel(this);
    }
}
