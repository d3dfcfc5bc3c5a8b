/*
 * Remembers the category adapter and the row position captured at bind time, and on click hands
 * both, with the clicked view, to the adapter's static row-click hook.
 */
package com.dormevo.ixvovex.fragment;

import android.view.View;

public final class CategoryClickListener implements android.view.View.OnClickListener {
    public final ItemManageFragment.CategoryAdapter adapter;
    public final int position;

    public CategoryClickListener(ItemManageFragment.CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ItemManageFragment.CategoryAdapter.onRowClick(this.adapter, this.position, view);
    }
}
