package com.dormevo.ixvovex;

import app.presenter.InventoryRecipeTask;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.product.bean.ApiResponse;
import java.util.List;

/**
 * A screen that hosts the stock items with their recipe units (IaMgrRecipeInventoryActivity,
 * InventoryRecipeActivity): what RecipeInventoryFragment and InventoryRecipeTask call on it.
 */
public interface RecipeInventoryHost {

    InventoryRecipeTask getPresenter();

    void onUnitsLoaded(ApiResponse<List<Field>> response);

    void onItemsLoaded(ApiResponse<List<InventoryItem>> response);

    void onVendorsLoaded(ApiResponse<List<Field>> response);

    void onItemsChanged(List<InventoryItem> items);

    void onRecipeItemsLoaded(ApiResponse<List<InventoryItem>> response);
}
