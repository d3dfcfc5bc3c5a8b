package com.dormevo.ixvovex;

import android.os.Bundle;

import app.presenter.RecipeModifierLoader;

import com.dormevo.ixvovex.fragment.ModifierRecipeFragment;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryRecipeModifierActivity
                extends POSActivity<RecipeModifierHost, RecipeModifierLoader>
                implements RecipeModifierHost {
    /**
     * Set in onCreate. Each show method passes the presenter's map unchanged to it, so calls
     * before onCreate would hit a null field.
     */
    private ModifierRecipeFragment modifierRecipeFragment;

    @Override
    protected RecipeModifierLoader createPresenter() {
        return new RecipeModifierLoader(this);
    }

    public void onModifierGroupsLoaded(ApiResponse<List<ModifierGroup>> data) {
        modifierRecipeFragment.onGroupsLoaded(data);
    }

    public void onModifiersLoaded(ApiResponse<List<Modifier>> data) {
        modifierRecipeFragment.updateModifiers(data);
    }

    public void onModifiersUpdated(ApiResponse<List<Modifier>> data) {
        modifierRecipeFragment.onModifiersLoaded(data);
    }

    public void onInventoryItemsLoaded(ApiResponse<List<InventoryItem>> data) {
        modifierRecipeFragment.onItemsLoaded(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_modifier_recipe);
        modifierRecipeFragment = new ModifierRecipeFragment();
        getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_inventory_modifier_recipe, modifierRecipeFragment).commit();
    }
}
