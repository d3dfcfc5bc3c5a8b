/*
 * Confirm callback that holds the Note picked for deletion and, once the dialog is confirmed,
 * passes it to deleteNote on the activity's presenter field.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;
import com.dormevo.pos.bean.Note;

public final class MgrVoidReasonDeleteListener implements TwoButtonDialog.ConfirmListener {
    public final MgrVoidReasonActivity activity;
    public final Note note;

    public MgrVoidReasonDeleteListener(MgrVoidReasonActivity activity, Note note) {
        this.activity = activity;
        this.note = note;
    }

    @Override
    public void onConfirm() {
        activity.presenter.deleteNote(note);
    }
}
