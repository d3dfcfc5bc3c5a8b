/*
 * Binds a DatabaseSettingsFragment and an index at construction, so the argument-less confirm
 * handler can still pass that index on. Both fields are final and never change.
 */
package app.ui;

import app.settings.DatabaseSettingsFragment;

import dialog.BaseDialog;

// Forwards the dialog confirmation with its index to DatabaseSettingsFragment.applyLanguage.
public final class ScheduledHostCallback implements BaseDialog.ConfirmListener {
    public final DatabaseSettingsFragment host;
    public final int resetIndex;
    public ScheduledHostCallback(DatabaseSettingsFragment host, int index) { this.host = host; this.resetIndex = index; }
    @Override
    public final void onConfirm() {
        this.host.applyLanguage(this.resetIndex);
    }
}
