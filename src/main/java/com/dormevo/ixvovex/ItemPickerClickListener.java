/*
 * Click listener bound to one category view holder; each click is forwarded with the clicked view
 * to the holder's static onViewClick, so one instance serves one holder.
 */
package com.dormevo.ixvovex;

import android.view.View;

public final class ItemPickerClickListener implements View.OnClickListener {
    public final MgrItemPickerActivity.CategoryAdapter.CategoryViewHolder holder;

    public ItemPickerClickListener(MgrItemPickerActivity.CategoryAdapter.CategoryViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        MgrItemPickerActivity.CategoryAdapter.CategoryViewHolder.onViewClick(this.holder, v);
    }
}
