/*
 * Click listener bound to a single item view holder, forwarding each click and its view to the
 * static ItemViewHolder.onViewClick with that holder.
 */
package com.dormevo.ixvovex;

import android.view.View;

public final class ItemPickerItemClickListener implements View.OnClickListener {
    public final MgrItemPickerActivity.ItemAdapter.ItemViewHolder holder;

    public ItemPickerItemClickListener(MgrItemPickerActivity.ItemAdapter.ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        MgrItemPickerActivity.ItemAdapter.ItemViewHolder.onViewClick(this.holder, v);
    }
}
