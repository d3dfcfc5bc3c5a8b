package com.dormevo.ixvovex;

import app.presenter.RecipeItemTask;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;
import java.util.List;

/**
 * A screen that hosts the dishes' recipe editor (IaMgrRecipeItemActivity, InventoryRecipeItemActivity,
 * InventoryDishRecipeActivity): what RecipeItemFragment, InventoryDishRecipeFragment and
 * RecipeItemTask call on it.
 */
public interface RecipeItemHost {

    RecipeItemTask getPresenter();

    void onCategoriesLoaded(ApiResponse<List<Category>> response);

    void onInventoryItemsLoaded(ApiResponse<List<InventoryItem>> response);

    void onItemsLoaded(ApiResponse<List<Item>> response);

    void onItemsRefreshed(ApiResponse<List<Item>> response);
}
