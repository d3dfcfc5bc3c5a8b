/*
 * Confirm listener for the printer delete dialog; confirming calls
 * PrinterSettingsFragment.onDeleteConfirmed, which runs deletePrinters on that fragment.
 */
package app.ui;

import app.dialog.TwoButtonDialog;

public final class ClearPrinterCallback implements TwoButtonDialog.ConfirmListener {

    public final PrinterSettingsFragment fragment;

    public ClearPrinterCallback(PrinterSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        PrinterSettingsFragment.onDeleteConfirmed(this.fragment);
    }
}
