package app.ui;

import app.dialog.MessageUtil;

/**
 * Dialog success callback that refreshes the SettingsHost through its static refresh.
 */
public final class RefreshCallback implements MessageUtil.Callback {
    public final SettingsHost host;

    public RefreshCallback(SettingsHost host) {
        this.host = host;
    }

    @Override
    public final void onSuccess() {
        SettingsHost.refresh(this.host);
    }
}
