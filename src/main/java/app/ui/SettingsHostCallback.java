package app.ui;

import app.dialog.TwoButtonDialog;

// Forwards the dialog confirmation to SettingsHost.confirmReset.
public final class SettingsHostCallback implements TwoButtonDialog.ConfirmListener {
    /**
     * Held until the dialog is confirmed, then passed to the static reset call.
     */
    public final SettingsHost host;
    public SettingsHostCallback(SettingsHost host) { this.host = host; }

    @Override
    public final void onConfirm() {
        SettingsHost.confirmReset(this.host);
    }
}
