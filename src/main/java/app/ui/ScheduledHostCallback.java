package app.ui;

import dialog.BaseDialog;

// Forwards the dialog confirmation with its index to SettingsHost.confirmResetAt.
public final class ScheduledHostCallback implements BaseDialog.ConfirmListener {
    public final SettingsHost host;
    /**
     * Fixed at construction, so each dialog reports the index it was created for.
     */
    public final int resetIndex;
    public ScheduledHostCallback(SettingsHost host, int index) { this.host = host; this.resetIndex = index; }
    @Override
    public final void onConfirm() {
        SettingsHost.confirmResetAt(this.host, this.resetIndex);
    }
}
