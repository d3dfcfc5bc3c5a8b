package com.dormevo.ixvovex;

import app.presenter.RecipeModifierLoader;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.product.bean.ApiResponse;
import java.util.List;

/**
 * A screen that hosts the modifiers' recipe editor (IaMgrRecipeModifierActivity,
 * InventoryRecipeModifierActivity): what InventoryRecipeFragment, ModifierRecipeFragment and
 * RecipeModifierLoader call on it.
 */
public interface RecipeModifierHost {

    RecipeModifierLoader getPresenter();

    void onModifiersLoaded(ApiResponse<List<Modifier>> response);

    void onModifierGroupsLoaded(ApiResponse<List<ModifierGroup>> response);

    void onInventoryItemsLoaded(ApiResponse<List<InventoryItem>> response);

    void onModifiersUpdated(ApiResponse<List<Modifier>> response);
}
