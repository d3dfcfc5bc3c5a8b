package app.ui;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;

import com.dormevo.ixvovex.fragment.VendorReturnFragment;

/**
 * Confirm callback for a vendor return. Accepting calls VendorReturnFragment.submitReturn with
 * the held fragment, and cancelling goes to ConfirmUtils.
 */
public final class ConfirmAction implements ConfirmDialog.ConfirmCallback {
    public final VendorReturnFragment fragment;

    public ConfirmAction(VendorReturnFragment vendorReturnFragment) {
        this.fragment = vendorReturnFragment;
    }

    @Override
    public final void onConfirm() {
        VendorReturnFragment.submitReturn(this.fragment);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.onCancel(this);
    }
}
