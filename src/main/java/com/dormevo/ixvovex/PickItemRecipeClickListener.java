package com.dormevo.ixvovex;

import android.view.View;

/**
 * Delegates the recipe button tap back to the RecipeClickHandler.
 */
public final class PickItemRecipeClickListener implements View.OnClickListener {
    public final IaOpPickItemRecipeActivity.RecipeHolder.RecipeClickHandler handler;

    public PickItemRecipeClickListener(IaOpPickItemRecipeActivity.RecipeHolder.RecipeClickHandler handler) {

        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // The tapped view goes to the handler along with it, so the handler can tell which view
        // fired.
        IaOpPickItemRecipeActivity.RecipeHolder.RecipeClickHandler.handleClick(handler, v);
    }
}
