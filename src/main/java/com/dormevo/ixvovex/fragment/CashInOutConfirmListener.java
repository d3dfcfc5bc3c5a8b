/*
 * Confirm handler for a two-button dialog: on confirm it passes its fragment and the cash entry it
 * was built with to CashInOutFragment.deleteCashInOut.
 */
package com.dormevo.ixvovex.fragment;

import app.dialog.TwoButtonDialog;

import com.dormevo.pos.bean.CashInOut;

public final class CashInOutConfirmListener implements TwoButtonDialog.ConfirmListener {

    public final CashInOutFragment fragment;
    public final CashInOut cashInOut;

    public CashInOutConfirmListener(CashInOutFragment fragment, CashInOut cashInOut) {
        this.fragment = fragment;
        this.cashInOut = cashInOut;
    }

    @Override
    public final void onConfirm() {
        CashInOutFragment.deleteCashInOut(fragment, cashInOut);
    }
}
