/*
 * Click listener holding one category view holder; each tap passes the tapped view to that
 * holder's onItemClick, and nothing else happens here.
 */
package com.dormevo.ixvovex;

import android.view.View;

/**
 * Delegates the recipe button tap back to the RecipeClickHandler.
 */
public final class PickItemRecipeClickListener implements View.OnClickListener {
    public final IaOpPickItemRecipeActivity.CategoryAdapter.CategoryViewHolder handler;

    public PickItemRecipeClickListener(IaOpPickItemRecipeActivity.CategoryAdapter.CategoryViewHolder handler) {

        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.onItemClick(v);
    }
}
