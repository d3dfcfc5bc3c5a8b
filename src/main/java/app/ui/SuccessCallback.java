package app.ui;

import app.dialog.MessageUtil;

/**
 * Dialog success callback that reloads the given SettingsHost through its static reload.
 */
public final class SuccessCallback implements MessageUtil.Callback {
    public final SettingsHost host;

    public SuccessCallback(SettingsHost host) {
        this.host = host;
    }

    @Override
    public final void onSuccess() {
        SettingsHost.reload(this.host);
    }
}
