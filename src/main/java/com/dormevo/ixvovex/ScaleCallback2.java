package com.dormevo.ixvovex;

import app.dialog.CancelableDialog;

public final class ScaleCallback2 implements CancelableDialog.CancelListener {
    public final PosActivity activity;

    public ScaleCallback2(PosActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        // Confirming the dialog opens the order home screen.
        PosActivity.openOrderHomeStatic(activity);
    }
}
