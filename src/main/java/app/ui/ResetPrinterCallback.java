package app.ui;

import app.dialog.TwoButtonDialog;

/**
 * Confirm handler for the printer reset dialog in ResetFragment. It forwards to
 * resetPrinterConfirmed.
 */
public final class ResetPrinterCallback implements TwoButtonDialog.ConfirmListener {

    public final ResetFragment fragment;

    public ResetPrinterCallback(ResetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        ResetFragment.resetPrinterConfirmed(this.fragment);
    }
}
