package com.dormevo.ixvovex.fragment;

import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;

import com.dormevo.pos.bean.InventoryDishRecipe;
import common.AppConstants;

/**
 * Confirm action for the recipe dialog. It asks once more before passing the recipe to the
 * presenter.
 */
class RecipeDeleteAction implements BaseDialog2.ConfirmListener {
    final InventoryDishRecipe recipe;
    final ModifierRecipeFragment fragment;

    RecipeDeleteAction(ModifierRecipeFragment fragment,InventoryDishRecipe recipe) {
        this.fragment = fragment;
        this.recipe = recipe;
    }

    @Override
    public void onConfirm() {
        // The message embeds the recipe's item name.
        String msg = String.format(fragment.getString(AppConstants.deleteRecipeConfirm), recipe.getItemName());
        TwoButtonDialog.showTexts(ModifierRecipeFragment.getActivity(fragment),ModifierRecipeFragment.getActivity(fragment).getTitle(), msg,() -> removeRecipe(recipe));
    }

    private void removeRecipe(InventoryDishRecipe recipe) {
        // Runs only after the second dialog is accepted.
        ModifierRecipeFragment.getPresenter(fragment).loadRecipeModifiers(recipe);
    }
}
