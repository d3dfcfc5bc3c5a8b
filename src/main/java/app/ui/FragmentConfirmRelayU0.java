/*
 * When a TwoButtonDialog is confirmed, calls loadCashInOut on the CashCloseOutFragment2 captured
 * at construction; the confirmation carries no data of its own.
 */
package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.CashCloseOutFragment2;

public final class FragmentConfirmRelayU0 implements TwoButtonDialog.ConfirmListener {

    public final CashCloseOutFragment2 fragment;

    public FragmentConfirmRelayU0(CashCloseOutFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        fragment.loadCashInOut();
    }
}
