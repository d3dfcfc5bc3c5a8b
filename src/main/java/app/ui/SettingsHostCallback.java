/*
 * Holds the DatabaseSettingsFragment given at construction in a final field and acts only when the
 * two-button dialog calls onConfirm.
 */
package app.ui;

import app.settings.DatabaseSettingsFragment;

import app.dialog.TwoButtonDialog;

// Forwards the dialog confirmation to DatabaseSettingsFragment.createNewStore.
public final class SettingsHostCallback implements TwoButtonDialog.ConfirmListener {
    public final DatabaseSettingsFragment host;
    public SettingsHostCallback(DatabaseSettingsFragment host) { this.host = host; }

    @Override
    public final void onConfirm() {
        this.host.createNewStore();
    }
}
