package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;

public final class MgrZipCodeListener implements TwoButtonDialog.ConfirmListener {
    public final MgrZipCodeActivity activity;

    public MgrZipCodeListener(MgrZipCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Confirming deletes all zip codes; no arguments are passed to the activity.
        activity.deleteAllZipCodes();
    }
}
