package com.dormevo.ixvovex;

import android.os.Bundle;

import app.presenter.InventoryRecipeItemPresenter;

import com.dormevo.ixvovex.fragment.InventoryRecipeItemFragment;

import java.util.Map;

public class InventoryRecipeItemActivity
                extends POSActivity<InventoryRecipeItemActivity, InventoryRecipeItemPresenter> {
    /**
     * Set in onCreate. Every show method forwards to it.
     */
    private InventoryRecipeItemFragment recipeItemFragment;

    @Override
    protected InventoryRecipeItemPresenter createPresenter() {
        return new InventoryRecipeItemPresenter(this);
    }

    public void showCategoryData(Map<String, Object> data) {
        recipeItemFragment.showCategoryData(data);
    }

    public void showItemData(Map<String, Object> data) {
        recipeItemFragment.showItemData(data);
    }

    public void showRecipeData(Map<String, Object> data) {
        recipeItemFragment.showRecipeData(data);
    }

    /**
     * Sub-item data goes to the same fragment handler as recipe data.
     */
    public void showSubItemData(Map<String, Object> data) {
        recipeItemFragment.showRecipeData(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_dish_recipe);
        recipeItemFragment = (InventoryRecipeItemFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_inventory_dish_recipe);
    }
}
