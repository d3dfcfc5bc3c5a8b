/*
 * Gives a confirm dialog its actions: confirming passes the owning fragment to
 * PurchaseOperationFragment.submitOperationFor, and cancelling hands this callback to
 * ConfirmUtils.onCancel.
 */
package app.ui;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;
import com.dormevo.ixvovex.fragment.PurchaseOperationFragment;

public final class ConfirmCallback4 implements ConfirmDialog.ConfirmCallback {

    public final PurchaseOperationFragment owner;

    public ConfirmCallback4(PurchaseOperationFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        PurchaseOperationFragment.submitOperationFor(owner);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.onCancel(this);
    }
}
