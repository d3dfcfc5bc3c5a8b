package app.ui;

import app.dialog.TwoButtonDialog;

import com.dormevo.ixvovex.fragment.DefaultSettingFragment;

/**
 * Confirm handler for a DefaultSettingFragment dialog. It forwards the confirmation to
 * DefaultSettingFragment.onConfirmed.
 */
public final class DefaultResetCallback implements TwoButtonDialog.ConfirmListener {

    public final DefaultSettingFragment fragment;

    public DefaultResetCallback(DefaultSettingFragment defaultSettingFragment) {
        this.fragment = defaultSettingFragment;
    }

    @Override
    public final void onConfirm() {
        DefaultSettingFragment.onConfirmed(this.fragment);
    }
}
