package app.ui;

import app.dialog.TwoButtonDialog;

/**
 * Confirm handler for a ResetFragment dialog. It forwards to ResetFragment.resetConfirmed.
 */
public final class FragmentResetCallback implements TwoButtonDialog.ConfirmListener {

    public final ResetFragment fragment;

    public FragmentResetCallback(ResetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        ResetFragment.resetConfirmed(this.fragment);
    }
}
