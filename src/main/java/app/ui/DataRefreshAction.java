/*
 * Two-button dialog listener that, on confirm, calls CustomerDetailFragment.refresh for the
 * fragment given at construction.
 */
package app.ui;

import app.dialog.TwoButtonDialog;

public final class DataRefreshAction implements TwoButtonDialog.ConfirmListener {
    public final CustomerDetailFragment target;

    public DataRefreshAction(CustomerDetailFragment target) {
        this.target = target;
    }

    @Override
    public final void onConfirm() {
        CustomerDetailFragment.refresh(target);
    }
}
