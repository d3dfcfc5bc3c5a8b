/*
 * Holds a cash in/out entry and its fragment. On confirm, it opens a second two-button dialog on
 * the fragment's host activity, and only when that dialog is accepted does it ask the fragment's
 * presenter to delete the entry.
 */
package com.dormevo.ixvovex.fragment;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.ixvovex.OpCashInOutActivity;

import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;
import com.dormevo.ixvovex.StringIds;

/**
 * Asks for confirmation, then deletes the cash in/out.
 */
class DeleteConfirmListener implements BaseDialog2.ConfirmListener {
    final CashInOutFragment fragment;
    final CashInOut cashInOut;

    DeleteConfirmListener(CashInOutFragment fragment, CashInOut cashInOut) {
        this.fragment = fragment;
        this.cashInOut = cashInOut;
    }

    private void deleteInOut(CashInOut cashInOut) {
        // Sends the entry id together with the fragment's close-out id. That close-out id is read
        // when the deletion runs, not when the listener was built.
        CashInOutFragment.getPresenter(fragment).deleteCashInOut(cashInOut.getId(), CashInOutFragment.getCloseOut(fragment).getId());
    }

    @Override
    public void onConfirm() {
        OpCashInOutActivity activity = CashInOutFragment.getHostActivity(fragment);
        int titleId = StringIds.cashInOut;
        int messageId = StringIds.confirmDelete;

        TwoButtonDialog.showResources(activity, titleId, messageId, () -> deleteInOut(cashInOut));
    }
}
