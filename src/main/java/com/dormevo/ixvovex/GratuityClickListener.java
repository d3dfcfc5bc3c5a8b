package com.dormevo.ixvovex;

import android.view.View;

public final class GratuityClickListener implements View.OnClickListener {
    public final MgrGratuityActivity.GratuityAdapter.GratuityViewHolder holder;

    public GratuityClickListener(MgrGratuityActivity.GratuityAdapter.GratuityViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Passes the holder, not a bound position, so the click is resolved when it happens.
        MgrGratuityActivity.GratuityAdapter.GratuityViewHolder.dispatchItemClick(holder, view);
    }
}
