package com.dormevo.ixvovex;

import com.dormevo.pos.bean.Discount;

import app.dialog.TwoButtonDialog;

/**
 * Deletes the discount only after the user confirms. The discount is the one captured when the
 * dialog was built.
 */
public final class DiscountDeleteCallback implements TwoButtonDialog.ConfirmListener {
    public final MgrDiscountActivity.DiscountDeleteAction activity;
    public final Discount discount;

    public DiscountDeleteCallback(MgrDiscountActivity.DiscountDeleteAction activity, Discount discount) {
        this.activity = activity;
        this.discount = discount;
    }

    @Override
    public final void onConfirm() {
        MgrDiscountActivity.DiscountDeleteAction.deleteDiscount(activity, discount);
    }
}
