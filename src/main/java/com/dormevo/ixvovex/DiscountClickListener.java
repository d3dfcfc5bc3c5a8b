/*
 * Click listener bound to one adapter position. It passes that position and the clicked view to
 * DiscountAdapter.dispatchItemClick, with the adapter held in the field named activity.
 */
package com.dormevo.ixvovex;

import android.view.View;

public final class DiscountClickListener implements View.OnClickListener {
    public final MgrDiscountActivity.DiscountAdapter activity;
    public final int position;

    public DiscountClickListener(MgrDiscountActivity.DiscountAdapter activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        MgrDiscountActivity.DiscountAdapter.dispatchItemClick(activity, position, view);
    }
}
