/*
 * Debounced listener for the print button: asks for confirmation in a dialog, then onConfirmed has
 * the fragment's presenter close the operation time and report to that fragment.
 */
package com.dormevo.ixvovex.fragment;

import android.content.res.Resources;

import app.dialog2.ConfirmDialog;
import resources.ResourceIds;
import app.ui.helpers.DebouncedClickListener;

class PrintReportTask extends DebouncedClickListener {
    final CashierMenuFragment fragment;

    PrintReportTask(CashierMenuFragment fragment, Resources res) {
        super(res);
        this.fragment = fragment;
    }

    public static void onConfirmed(PrintReportTask task) {
        task.printReport();
    }

    private void printReport() {
        // Reaches the presenter through the fragment's package-level accessor.
        CashierMenuFragment.presenterOf(fragment).closeOperationTime(fragment);
    }

    @Override
    protected void onDebouncedClick() {
        ConfirmDialog.showConfirm(CashierMenuFragment.activityOf(fragment), CashierMenuFragment.activityOf(fragment).getTitle(), ResourceIds.msgConfirmCloseWorkTime,
                new DialogCallback(this));
    }
}
