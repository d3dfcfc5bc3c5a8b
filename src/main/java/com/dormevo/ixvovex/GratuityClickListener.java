/*
 * Click listener that forwards the clicked view to onViewClick on the gratuity percentage view
 * holder captured at construction.
 */
package com.dormevo.ixvovex;

import android.view.View;

public final class GratuityClickListener implements View.OnClickListener {
    public final MgrGratuityActivity.PercentageAdapter.PercentageViewHolder holder;

    public GratuityClickListener(MgrGratuityActivity.PercentageAdapter.PercentageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.onViewClick(view);
    }
}
