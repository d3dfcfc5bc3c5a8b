package com.dormevo.ixvovex;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.presenter.CategoryPresenter;

/**
 * A screen that hosts the simple inventory's stock analysis (IsOtherAnalysisActivity,
 * InventorySimpleAnalysisActivity): what InventoryAnalysisFragment and CategoryPresenter call on it.
 */
public interface InventoryAnalysisHost {

    CategoryPresenter getPresenter();

    void showCategories(ApiResponse<List<Category>> response);
}
