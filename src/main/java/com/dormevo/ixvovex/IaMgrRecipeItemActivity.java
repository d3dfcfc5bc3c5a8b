/*
 * Hosts RecipeItemFragment as the RecipeItemHost view of RecipeItemTask and forwards category,
 * inventory item and item results to it. The fragment is created in onCreate, and every callback
 * reaches it through that field.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;

import app.presenter.RecipeItemTask;
import com.dormevo.ixvovex.fragment.RecipeItemFragment;

import java.util.List;

/**
 * The presenter sees only the RecipeItemHost interface.
 */
public class IaMgrRecipeItemActivity extends BaseMvpActivity<RecipeItemHost, RecipeItemTask>
        implements RecipeItemHost {

    private RecipeItemFragment contentFragment;

    @Override
    protected RecipeItemTask createPresenter() {
        return new RecipeItemTask(this);
    }

    public void onCategoriesLoaded(ApiResponse<List<Category>> response) {
        contentFragment.onCategoriesLoaded(response);
    }

    public void onInventoryItemsLoaded(ApiResponse<List<InventoryItem>> response) {
        contentFragment.onInventoryItemsLoaded(response);
    }

    public void onItemsLoaded(ApiResponse<List<Item>> response) {
        contentFragment.onItemsLoaded(response);
    }

    /**
     * Refreshed items go to the same fragment handler as the first load, so they are handled
     * exactly like it.
     */
    public void onItemsRefreshed(ApiResponse<List<Item>> response) {
        contentFragment.onItemsLoaded(response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(R.string.title_recipe_item);
        contentFragment = new RecipeItemFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fragment_container, contentFragment).commit();
    }
}
