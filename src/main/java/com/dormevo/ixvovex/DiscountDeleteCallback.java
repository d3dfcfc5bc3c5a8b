/*
 * Confirm listener for a two-button dialog. On confirm it passes the discount captured at
 * construction to findDiscountsById on the activity's presenter, which is read at the moment of
 * confirming.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.Discount;

import app.dialog.TwoButtonDialog;

public final class DiscountDeleteCallback implements TwoButtonDialog.ConfirmListener {
    public final MgrDiscountActivity activity;
    public final Discount discount;

    public DiscountDeleteCallback(MgrDiscountActivity activity, Discount discount) {
        this.activity = activity;
        this.discount = discount;
    }

    @Override
    public final void onConfirm() {
        activity.presenter.findDiscountsById(discount);
    }
}
