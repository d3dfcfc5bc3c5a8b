package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;
import com.dormevo.pos.bean.Note;

public final class MgrVoidReasonDeleteListener implements TwoButtonDialog.ConfirmListener {
    public final MgrVoidReasonActivity.Deleter deleter;
    /**
     * Fixed at construction, so confirming deletes the void-reason note the dialog was shown for.
     */
    public final Note note;

    public MgrVoidReasonDeleteListener(MgrVoidReasonActivity.Deleter deleter, Note note) {
        this.deleter = deleter;
        this.note = note;
    }

    @Override
    public void onConfirm() {
        MgrVoidReasonActivity.Deleter.deleteVoidReason(deleter, note);
    }
}
