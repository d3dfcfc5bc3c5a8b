package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.WorkingHourFragment;

/**
 * Confirm listener that reloads the target WorkingHourFragment once the dialog is confirmed.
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
