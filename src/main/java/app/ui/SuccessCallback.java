package app.ui;

import app.settings.DatabaseSettingsFragment;

import app.dialog.MessageUtil;

/**
 * Dialog success callback that restarts the app from the given DatabaseSettingsFragment
 * after an order reset.
 */
public final class SuccessCallback implements MessageUtil.Callback {
    public final DatabaseSettingsFragment host;

    public SuccessCallback(DatabaseSettingsFragment host) {
        this.host = host;
    }

    @Override
    public final void onSuccess() {
        this.host.restartApplicationAfterOrder();
    }
}
