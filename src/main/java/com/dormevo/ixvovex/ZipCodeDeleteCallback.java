/*
 * Confirm listener for a two-button dialog. On confirm it passes the zip code captured at
 * construction to MgrZipCodeActivity.deleteZipCode on the held activity.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.CustomerZipcode;

import app.dialog.TwoButtonDialog;

public final class ZipCodeDeleteCallback implements TwoButtonDialog.ConfirmListener {
    public final MgrZipCodeActivity activity;
    public final CustomerZipcode zipCode;

    public ZipCodeDeleteCallback(MgrZipCodeActivity activity, CustomerZipcode zipCode) {
        this.activity = activity;
        this.zipCode = zipCode;
    }

    @Override
    public final void onConfirm() {
        activity.deleteZipCode(zipCode);
    }
}
