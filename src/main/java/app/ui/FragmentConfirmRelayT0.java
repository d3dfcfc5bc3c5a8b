/*
 * When a TwoButtonDialog is confirmed, calls deleteCloseOut on the CashCloseOutFragment captured
 * at construction; it keeps no other state.
 */
package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.CashCloseOutFragment;

public final class FragmentConfirmRelayT0 implements TwoButtonDialog.ConfirmListener {

    public final CashCloseOutFragment fragment;

    public FragmentConfirmRelayT0(CashCloseOutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        fragment.deleteCloseOut();
    }
}
