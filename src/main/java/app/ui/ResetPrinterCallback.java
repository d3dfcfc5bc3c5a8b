package app.ui;

import com.dormevo.ixvovex.fragment.PrinterSettingFragment;

import app.dialog.TwoButtonDialog;

/**
 * Confirm handler for the printer reset dialog. It forwards to PrinterSettingFragment.deletePrinters.
 */
public final class ResetPrinterCallback implements TwoButtonDialog.ConfirmListener {

    public final PrinterSettingFragment fragment;

    public ResetPrinterCallback(PrinterSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        this.fragment.deletePrinters();
    }
}
