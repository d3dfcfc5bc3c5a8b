package com.dormevo.ixvovex;

import android.os.Bundle;

import com.dormevo.ixvovex.fragment.InventoryDishRecipeFragment;
import com.dormevo.ixvovex.presenter.BasePresenter;
import com.dormevo.ixvovex.presenter.DishRecipePresenter;

import java.util.Map;

/**
 * Hosts the dish recipe fragment and hands each presenter result (load, save, delete, refresh)
 * straight to it.
 */
public class InventoryDishRecipeActivity extends POSBaseActivity {

    private InventoryDishRecipeFragment recipeFragment;

    @Override
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_dish_recipe);
        // Looked up only after setContentView, because the fragment is declared in that layout.
        // Every forwarding method below relies on this lookup.
        recipeFragment = (InventoryDishRecipeFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_inventory_dish_recipe);

    }

    protected DishRecipePresenter createPresenter() {
        return new DishRecipePresenter(this);

    }

    public void loadRecipes(Map<String, Object> result) {
        recipeFragment.loadRecipes(result);
    }

    public void saveRecipes(Map<String, Object> result) {
        recipeFragment.saveRecipes(result);

    }

    public void deleteRecipes(Map<String, Object> result) {
        recipeFragment.deleteRecipes(result);

    }

    public void refreshRecipes(Map<String, Object> result) {
        recipeFragment.refreshRecipes(result);

    }

}
