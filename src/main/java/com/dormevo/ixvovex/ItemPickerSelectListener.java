/*
 * Item-click listener that captures an activity and a list, then forwards every clicked position
 * with both to MgrItemPickerActivity.onItemSelected; the list is held by reference, not copied.
 */
package com.dormevo.ixvovex;

import java.util.ArrayList;

public final class ItemPickerSelectListener implements MgrItemPickerActivity.ItemAdapter.OnItemClickListener {
    public final MgrItemPickerActivity activity;
    public final ArrayList items;

    public ItemPickerSelectListener(MgrItemPickerActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onItemClick(int pos) {
        MgrItemPickerActivity.onItemSelected(this.activity, this.items, pos);
    }
}
