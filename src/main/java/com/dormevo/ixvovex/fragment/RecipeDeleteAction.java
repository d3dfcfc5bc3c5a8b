package com.dormevo.ixvovex.fragment;

import com.dormevo.pos.bean.InventoryDishRecipe;

import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;
import common.AppConstants;

/**
 * Confirm listener of the recipe dialog. It asks again, naming the recipe's item, and only on
 * acceptance hands the recipe to the presenter's loadItemsByRecipe.
 */
class RecipeDeleteAction implements BaseDialog2.ConfirmListener {
    private final InventoryDishRecipeFragment fragment;
    final InventoryDishRecipe recipe;

    RecipeDeleteAction(InventoryDishRecipeFragment fragment, InventoryDishRecipe recipe) {
        this.fragment = fragment;
        this.recipe = recipe;
    }

    @Override
    public void onConfirm() {
        String message = String.format(fragment.getString(AppConstants.msg_confirm_delete), recipe.getItemName());
        // The second dialog is titled with the host activity's title. Its callback routes back
        // into deleteRecipe through confirmDelete.
        TwoButtonDialog.showTexts(InventoryDishRecipeFragment.getActivity(fragment), InventoryDishRecipeFragment.getActivity(fragment).getTitle(), message, new RecipeDeleteCallback(this, recipe));
    }

    public static void confirmDelete(RecipeDeleteAction activity, InventoryDishRecipe recipe) {
        activity.deleteRecipe(recipe);
    }

    private void deleteRecipe(InventoryDishRecipe recipe) {
        InventoryDishRecipeFragment.getPresenter(fragment).loadItemsByRecipe(recipe);
    }
}
