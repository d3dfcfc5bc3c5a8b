package com.dormevo.ixvovex;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.presenter.InventoryPresenter;

/**
 * A screen that hosts a count or cost adjustment over the items of a category (the Is* count and
 * cost screens, InventorySimpleCheckActivity, InventorySimpleAdjustCostActivity): what the
 * category fragments and InventoryPresenter call on it.
 */
public interface InventoryCategoryHost {

    InventoryPresenter getPresenter();

    void showCategories(ApiResponse<List<Category>> response);

    void onCategoryLoadFailed(ApiResponse<List<Category>> response);

    /** The items of the operation just saved. */
    void onItemsLoaded(List<InventorySIOperationItem> items);
}
