/*
 * Hosts RecipeInventoryFragment as the RecipeInventoryHost view of InventoryRecipeTask and
 * forwards each loaded list to it. The handler names differ from the callback names: units go to
 * onFieldsLoaded, vendors to onAllFieldsLoaded, changed items to onItemsImported, and recipe items
 * to onItemsRefreshed.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.product.bean.ApiResponse;

import app.presenter.InventoryRecipeTask;
import app.ui.RecipeInventoryFragment;

import java.util.List;

/**
 * The view type is the host interface, so the presenter reaches this activity only through
 * RecipeInventoryHost.
 */
public class IaMgrRecipeInventoryActivity extends BaseMvpActivity<RecipeInventoryHost, InventoryRecipeTask>
        implements RecipeInventoryHost {

    private RecipeInventoryFragment contentFragment;

    @Override
    protected InventoryRecipeTask createPresenter() {
        return new InventoryRecipeTask(this);
    }

    public void onUnitsLoaded(ApiResponse<List<Field>> response) {
        contentFragment.onFieldsLoaded(response);
    }

    public void onItemsLoaded(ApiResponse<List<InventoryItem>> response) {
        contentFragment.onItemsLoaded(response);
    }

    public void onVendorsLoaded(ApiResponse<List<Field>> response) {
        contentFragment.onAllFieldsLoaded(response);
    }

    /**
     * Takes a plain list instead of an ApiResponse and hands it on as imported items.
     */
    public void onItemsChanged(List<InventoryItem> items) {
        contentFragment.onItemsImported(items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_recipe_inventory);
        setContentView(R.layout.activity_fragment);
        // Every callback reaches the fragment through this field.
        contentFragment = new RecipeInventoryFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fragment_container, contentFragment).commit();
    }

    public void onRecipeItemsLoaded(ApiResponse<List<InventoryItem>> response) {
        contentFragment.onItemsRefreshed(response);
    }
}
