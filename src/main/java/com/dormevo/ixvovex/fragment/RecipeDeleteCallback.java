/*
 * Second-confirmation callback for a dish recipe: when the two-button dialog is accepted, it
 * passes its stored recipe through RecipeDeleteAction.confirmDelete to the presenter.
 */
package com.dormevo.ixvovex.fragment;

import com.dormevo.pos.bean.InventoryDishRecipe;

import app.dialog.TwoButtonDialog;

public final class RecipeDeleteCallback implements TwoButtonDialog.ConfirmListener {
    public final RecipeDeleteAction action;
    public final InventoryDishRecipe recipe;

    public RecipeDeleteCallback(RecipeDeleteAction action, InventoryDishRecipe recipe) {
        this.action = action;
        this.recipe = recipe;
    }

    @Override
    public final void onConfirm() {
        RecipeDeleteAction.confirmDelete(action, recipe);
    }
}
