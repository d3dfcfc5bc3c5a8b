package app.ui;

import app.dialog.TwoButtonDialog;

import com.dormevo.ixvovex.fragment.PayLaterDialogFragment;

/**
 * Confirm handler for a PayLaterDialogFragment dialog. It forwards the confirmation to
 * PayLaterDialogFragment.payOrderLater.
 */
public final class DeviceResetCallback implements TwoButtonDialog.ConfirmListener {

    public final PayLaterDialogFragment fragment;

    public DeviceResetCallback(PayLaterDialogFragment payLaterDialogFragment) {
        this.fragment = payLaterDialogFragment;
    }

    @Override
    public final void onConfirm() {
        this.fragment.payOrderLater();
    }
}
