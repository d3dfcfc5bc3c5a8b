package app.ui;

import app.settings.DatabaseSettingsFragment;

import app.dialog.MessageUtil;

/**
 * Dialog success callback that restarts the app from the given DatabaseSettingsFragment.
 */
public final class RefreshCallback implements MessageUtil.Callback {
    public final DatabaseSettingsFragment host;

    public RefreshCallback(DatabaseSettingsFragment host) {
        this.host = host;
    }

    @Override
    public final void onSuccess() {
        this.host.restartApplication();
    }
}
