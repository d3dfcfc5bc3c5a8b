package com.dormevo.ixvovex;

import android.os.Bundle;

import app.presenter.RecipeItemTask;

import com.dormevo.ixvovex.fragment.RecipeItemFragment;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryRecipeItemActivity
                extends POSActivity<RecipeItemHost, RecipeItemTask>
                implements RecipeItemHost {
    /**
     * Set in onCreate. Every show method forwards to it.
     */
    private RecipeItemFragment recipeItemFragment;

    @Override
    protected RecipeItemTask createPresenter() {
        return new RecipeItemTask(this);
    }

    public void onCategoriesLoaded(ApiResponse<List<Category>> data) {
        recipeItemFragment.onCategoriesLoaded(data);
    }

    public void onItemsLoaded(ApiResponse<List<Item>> data) {
        recipeItemFragment.onItemsLoaded(data);
    }

    public void onInventoryItemsLoaded(ApiResponse<List<InventoryItem>> data) {
        recipeItemFragment.onInventoryItemsLoaded(data);
    }

    /**
     * Sub-item data goes to the same fragment handler as recipe data.
     */
    public void onItemsRefreshed(ApiResponse<List<Item>> data) {
        recipeItemFragment.onItemsLoaded(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_dish_recipe);
        recipeItemFragment = new RecipeItemFragment();
        getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_inventory_dish_recipe, recipeItemFragment).commit();
    }
}
