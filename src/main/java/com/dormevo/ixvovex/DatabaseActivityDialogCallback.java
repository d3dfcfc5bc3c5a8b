/*
 * Adapts a MessageUtil action listener to a DatabaseActivity: when the dialog's action fires,
 * onAction calls that activity's restartApp.
 */
package com.dormevo.ixvovex;

import app.dialog.MessageUtil;

public final class DatabaseActivityDialogCallback
        implements MessageUtil.OnActionListener
{
    public final DatabaseActivity activity;

    public DatabaseActivityDialogCallback(DatabaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onAction()
    {
        this.activity.restartApp();
    }
}
