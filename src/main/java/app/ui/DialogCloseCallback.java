package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.WorkingHourFragment;

/**
 * Confirm listener that clears the target WorkingHourFragment's work times once the dialog is
 * confirmed.
 */
public final class DialogCloseCallback implements TwoButtonDialog.ConfirmListener {
    public final WorkingHourFragment target;

    public DialogCloseCallback(WorkingHourFragment target) {
        this.target = target;
    }

    @Override
    public final void onConfirm() {
        WorkingHourFragment.onConfirmClear(this.target);
    }
}
