/*
 * Bridges the dialog's confirm event to MemberTransactionFragment.requestOrders, passing the
 * fragment that was stored when this callback was built.
 */
package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.MemberTransactionFragment;

public final class ConfirmCallback2 implements TwoButtonDialog.ConfirmListener {
    public final MemberTransactionFragment owner;

    public ConfirmCallback2(MemberTransactionFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        MemberTransactionFragment.requestOrders(owner);
    }
}
