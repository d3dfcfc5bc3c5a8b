/*
 * Hosts one recipe fragment and passes every presenter result on to it unchanged. onCreate builds
 * the fragment and puts it in the layout's container, and createPresenter hands this activity to a
 * RecipeItemTask so its callbacks arrive here. The callbacks read recipeFragment, which only
 * onCreate assigns.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import com.dormevo.ixvovex.fragment.InventoryDishRecipeFragment;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;

import app.presenter.RecipeItemTask;

import java.util.List;

public class InventoryDishRecipeActivity extends POSActivity<RecipeItemHost, RecipeItemTask>
        implements RecipeItemHost {

    private InventoryDishRecipeFragment recipeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_dish_recipe);
        // A new fragment is built on each onCreate; replace() swaps out any fragment already in
        // the container rather than stacking a second one.
        recipeFragment = new InventoryDishRecipeFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_inventory_dish_recipe, recipeFragment).commit();

    }

    @Override
    protected RecipeItemTask createPresenter() {
        return new RecipeItemTask(this);

    }

    /**
     * recipeFragment is null until onCreate runs, so a callback arriving before then throws
     * NullPointerException.
     */
    public void onItemsLoaded(ApiResponse<List<Item>> result) {
        recipeFragment.onItemsLoaded(result);
    }

    public void onCategoriesLoaded(ApiResponse<List<Category>> result) {
        recipeFragment.onCategoriesLoaded(result);

    }

    public void onInventoryItemsLoaded(ApiResponse<List<InventoryItem>> result) {
        recipeFragment.onInventoryItemsLoaded(result);

    }

    /**
     * A refresh goes into the same fragment method as a first load, so the fragment cannot tell
     * the two apart.
     */
    public void onItemsRefreshed(ApiResponse<List<Item>> result) {
        recipeFragment.onItemsLoaded(result);

    }

}
