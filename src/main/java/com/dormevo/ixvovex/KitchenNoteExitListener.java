package com.dormevo.ixvovex;

import app.dialog2.ConfirmDialog;

public final class KitchenNoteExitListener implements ConfirmDialog.ConfirmCallback {
    public final KitchenNoteActivity activity;

    public KitchenNoteExitListener(KitchenNoteActivity activity) {
        this.activity = activity;
    }

    /**
     * Confirming leaves the unsaved note: the detail is popped, or the screen finishes.
     */
    @Override
    public void onConfirm() {
        activity.popOrFinish();
    }
}
