/*
 * Hosts the modifier recipe fragment declared in the layout and passes each presenter result map
 * on to it. onCreate finds the fragment by id after setContentView, and every callback uses that
 * reference.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import com.dormevo.ixvovex.fragment.InventoryModifierRecipeFragment;
import com.dormevo.ixvovex.presenter.BasePresenter;
import com.dormevo.ixvovex.presenter.ModifierRecipePresenter;

import java.util.Map;

public class InventoryModifierRecipeActivity extends POSBaseActivity {

    private InventoryModifierRecipeFragment recipeFragment;

    /**
     * Each call builds a new ModifierRecipePresenter.
     */
    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_modifier_recipe);
        // The fragment comes from the inflated layout, so this lookup must follow setContentView.
        // If the layout lacks the id, recipeFragment stays null and every callback throws.
        recipeFragment = (InventoryModifierRecipeFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_inventory_modifier_recipe);

    }

    protected ModifierRecipePresenter createPresenter() {
        return new ModifierRecipePresenter(this);

    }

    public void onModifiersLoaded(Map<String, Object> result) {
        recipeFragment.onModifiersLoaded(result);
    }

    public void onRecipeSaved(Map<String, Object> result) {
        recipeFragment.onRecipeSaved(result);

    }

    public void onGroupsLoaded(Map<String, Object> result) {
        recipeFragment.onGroupsLoaded(result);

    }

    public void onInventoryItemsLoaded(Map<String, Object> result) {
        recipeFragment.onInventoryItemsLoaded(result);

    }

}
