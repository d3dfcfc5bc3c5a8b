/*
 * Turns a confirm on a service fee into a two-button delete prompt naming that fee, and forwards
 * deletions to the activity's presenter.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.ServiceFee;

import common.CommonStringRes;
import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;
import com.dormevo.ixvovex.StringIds;

class MgrServiceFeeActionHandler implements BaseDialog2.ConfirmListener {
    private final MgrServiceFeeActivity activity;
    private final ServiceFee fee;

    MgrServiceFeeActionHandler(MgrServiceFeeActivity activity, ServiceFee fee) {
        this.activity = activity;
        this.fee = fee;
    }

    /**
     * Deletes the fee passed in rather than the stored field, so a caller can name any fee.
     */
    void deleteFee(ServiceFee fee) {
        activity.presenter.delete(fee);
    }

    @Override
    public void onConfirm() {
        // The fee's name fills the format slot of the shared delete-confirmation text.
        String message = String.format(activity.getString(CommonStringRes.msgConfirmDelete), fee.getName());

        TwoButtonDialog.showResourceAndText(activity, StringIds.serviceFeeTitle, message,
                new MgrServiceFeeConfirmAction(this, fee));

    }

}
