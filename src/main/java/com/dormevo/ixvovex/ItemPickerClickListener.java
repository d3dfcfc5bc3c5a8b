package com.dormevo.ixvovex;

import android.view.View;

/**
 * Routes clicks to the view holder captured at construction, so it is bound per holder.
 */
public final class ItemPickerClickListener implements View.OnClickListener {
    public final MgrItemPickerActivity.ItemAdapter.ViewHolder holder;

    public ItemPickerClickListener(MgrItemPickerActivity.ItemAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        MgrItemPickerActivity.ItemAdapter.ViewHolder.onViewClick(this.holder, v);
    }
}
