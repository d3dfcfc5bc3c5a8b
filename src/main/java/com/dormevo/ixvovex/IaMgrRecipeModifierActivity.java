/*
 * Hosts InventoryRecipeFragment as the RecipeModifierHost view of RecipeModifierLoader and
 * forwards modifier, modifier group and inventory item results to it. The modifier callbacks cross
 * names: onModifiersLoaded calls the fragment's updateModifiers, while onModifiersUpdated calls
 * the fragment's onModifiersLoaded.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.product.bean.ApiResponse;

import app.presenter.RecipeModifierLoader;
import com.dormevo.ixvovex.fragment.InventoryRecipeFragment;

import java.util.List;

/**
 * The presenter reaches this activity only through the RecipeModifierHost interface.
 */
public class IaMgrRecipeModifierActivity extends BaseMvpActivity<RecipeModifierHost, RecipeModifierLoader>
        implements RecipeModifierHost {

    private InventoryRecipeFragment contentFragment;

    @Override
    protected RecipeModifierLoader createPresenter() {
        return new RecipeModifierLoader(this);
    }

    public void onModifiersLoaded(ApiResponse<List<Modifier>> response) {
        contentFragment.updateModifiers(response);
    }

    public void onModifierGroupsLoaded(ApiResponse<List<ModifierGroup>> response) {
        contentFragment.onModifierGroupsLoaded(response);
    }

    public void onInventoryItemsLoaded(ApiResponse<List<InventoryItem>> response) {
        contentFragment.onInventoryItemsLoaded(response);
    }

    public void onModifiersUpdated(ApiResponse<List<Modifier>> response) {
        contentFragment.onModifiersLoaded(response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_recipe_modifier);
        setContentView(R.layout.activity_fragment);
        // Created here, and the forwarding methods use this field, so results reach it only after
        // onCreate.
        contentFragment = new InventoryRecipeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fragment_container, contentFragment).commit();
    }
}
