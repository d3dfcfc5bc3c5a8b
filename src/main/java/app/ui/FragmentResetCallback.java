package app.ui;

import app.settings.DatabaseSettingsFragment;

import app.dialog.TwoButtonDialog;

/**
 * Confirm handler for a reset dialog. It forwards to DatabaseSettingsFragment.deleteAllOrders.
 */
public final class FragmentResetCallback implements TwoButtonDialog.ConfirmListener {

    public final DatabaseSettingsFragment fragment;

    public FragmentResetCallback(DatabaseSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        this.fragment.deleteAllOrders();
    }
}
