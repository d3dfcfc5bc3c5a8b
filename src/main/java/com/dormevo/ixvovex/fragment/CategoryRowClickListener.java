package com.dormevo.ixvovex.fragment;

import android.view.View;

/**
 * Forwards a row click to the view holder it was built with.
 */
public final class CategoryRowClickListener implements android.view.View.OnClickListener {
    public final InventoryDishRecipeFragment.CategoryAdapter.CategoryViewHolder viewHolder;

    public CategoryRowClickListener(InventoryDishRecipeFragment.CategoryAdapter.CategoryViewHolder categoryViewHolder) {
        this.viewHolder = categoryViewHolder;
    }

    @Override
    public final void onClick(View view) {
        viewHolder.handleClick(view);
    }
}
