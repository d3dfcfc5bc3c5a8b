package app.ui;

import app.settings.DatabaseSettingsFragment;

import app.dialog.TwoButtonDialog;


/**
 * Confirm handler for a reset dialog. It forwards the confirmation to
 * DatabaseSettingsFragment.createNewStoreOrder.
 */
public final class DefaultResetCallback implements TwoButtonDialog.ConfirmListener {

    public final DatabaseSettingsFragment fragment;

    public DefaultResetCallback(DatabaseSettingsFragment defaultSettingFragment) {
        this.fragment = defaultSettingFragment;
    }

    @Override
    public final void onConfirm() {
        this.fragment.createNewStoreOrder();
    }
}
