package com.dormevo.ixvovex.fragment;

import com.dormevo.pos.bean.InventoryDishRecipe;
import app.dialog.TwoButtonDialog;

/**
 * Confirm listener that passes the owner and recipe captured at construction to
 * RecipeDeleteAction.removeRecipe when the user confirms.
 */
public final class InventoryRecipeCallback implements TwoButtonDialog.ConfirmListener {
    public final RecipeDeleteAction owner;
    public final InventoryDishRecipe recipe;

    public InventoryRecipeCallback(RecipeDeleteAction owner, InventoryDishRecipe recipe) {
        this.owner = owner;
        this.recipe = recipe;
    }

    @Override
    public final void onConfirm() {
        owner.removeRecipe(this.recipe);
    }
}
