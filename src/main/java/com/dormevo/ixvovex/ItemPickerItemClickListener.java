package com.dormevo.ixvovex;

import android.view.View;

/**
 * Routes clicks to the selected-item view holder captured at construction, so it is bound per
 * holder.
 */
public final class ItemPickerItemClickListener implements View.OnClickListener {
    public final MgrItemPickerActivity.SelectedItemAdapter.ViewHolder listener;

    public ItemPickerItemClickListener(MgrItemPickerActivity.SelectedItemAdapter.ViewHolder listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        MgrItemPickerActivity.SelectedItemAdapter.ViewHolder.onViewClick(this.listener, v);
    }
}
