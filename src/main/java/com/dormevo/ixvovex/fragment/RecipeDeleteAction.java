/*
 * Handles the recipe dialog's confirm action by asking for a second confirmation and then routing
 * the recipe to the right presenter. Exactly one of fragment and modifierFragment is non-null,
 * depending on the constructor used, and onConfirm branches on that. On the dish path,
 * RecipeDeleteCallback calls the static confirmDelete, which reaches the private deleteRecipe.
 */
package com.dormevo.ixvovex.fragment;

import com.dormevo.pos.bean.InventoryDishRecipe;

import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;
import app.common.AppConstants;

/**
 * Confirm listener of the recipe dialog. It asks again, naming the recipe's item, and only on
 * acceptance hands the recipe to the presenter's loadItemsByRecipe. Built for a
 * ModifierRecipeFragment, it asks once more before passing the recipe to that presenter's
 * loadRecipeModifiers.
 */
class RecipeDeleteAction implements BaseDialog2.ConfirmListener {
    private final InventoryDishRecipeFragment fragment;
    final ModifierRecipeFragment modifierFragment;
    final InventoryDishRecipe recipe;

    RecipeDeleteAction(InventoryDishRecipeFragment fragment, InventoryDishRecipe recipe) {
        this.fragment = fragment;
        this.modifierFragment = null;
        this.recipe = recipe;
    }

    RecipeDeleteAction(ModifierRecipeFragment fragment,InventoryDishRecipe recipe) {
        this.fragment = null;
        this.modifierFragment = fragment;
        this.recipe = recipe;
    }

    @Override
    public void onConfirm() {
        // On the modifier path fragment is null, so this branch must return before the dish path
        // below uses fragment.
        if (modifierFragment != null) {
            String msg = String.format(modifierFragment.getString(AppConstants.confirmDelete), recipe.getItemName());
            TwoButtonDialog.showTexts(ModifierRecipeFragment.getActivity(modifierFragment),ModifierRecipeFragment.getActivity(modifierFragment).getTitle(), msg, new InventoryRecipeCallback(this, recipe));
            return;
        }
        String message = String.format(fragment.getString(AppConstants.confirmDelete), recipe.getItemName());
        TwoButtonDialog.showTexts(InventoryDishRecipeFragment.getActivity(fragment), InventoryDishRecipeFragment.getActivity(fragment).getTitle(), message, new RecipeDeleteCallback(this, recipe));
    }

    /**
     * A static entry point for RecipeDeleteCallback, which lives in another class and cannot call
     * the private deleteRecipe.
     */
    public static void confirmDelete(RecipeDeleteAction activity, InventoryDishRecipe recipe) {
        activity.deleteRecipe(recipe);
    }

    private void deleteRecipe(InventoryDishRecipe recipe) {
        InventoryDishRecipeFragment.getPresenter(fragment).loadItemsByRecipe(recipe);
    }

    /**
     * Uses modifierFragment, so it works only on an action built with the ModifierRecipeFragment
     * constructor.
     */
    void removeRecipe(InventoryDishRecipe recipe) {
        ModifierRecipeFragment.getPresenter(modifierFragment).loadRecipeModifiers(recipe);
    }
}
