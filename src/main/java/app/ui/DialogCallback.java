/*
 * Confirm callback for a dialog. Confirming calls PrinterSettingFragment3.callSavePrinter with the
 * target fragment, and cancelling passes this callback to ConfirmUtils.cancel.
 */
package app.ui;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;
import com.dormevo.ixvovex.fragment.PrinterSettingFragment3;

public final class DialogCallback implements ConfirmDialog.ConfirmCallback {
    public final PrinterSettingFragment3 target;

    public DialogCallback(PrinterSettingFragment3 target) {
        this.target = target;
    }

    @Override
    public final void onConfirm() {
        PrinterSettingFragment3.callSavePrinter(this.target);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.cancel(this);
    }
}
