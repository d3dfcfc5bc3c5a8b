package com.dormevo.ixvovex;

import android.os.Bundle;

import app.presenter.InventoryRecipeModifierPresenter;

import com.dormevo.ixvovex.fragment.InventoryRecipeModifierFragment;

import java.util.Map;

public class InventoryRecipeModifierActivity
                extends POSActivity<InventoryRecipeModifierActivity, InventoryRecipeModifierPresenter> {
    /**
     * Set in onCreate. Each show method passes the presenter's map unchanged to it, so calls
     * before onCreate would hit a null field.
     */
    private InventoryRecipeModifierFragment modifierRecipeFragment;

    @Override
    protected InventoryRecipeModifierPresenter createPresenter() {
        return new InventoryRecipeModifierPresenter(this);
    }

    public void showModifierCategoryData(Map<String, Object> data) {
        modifierRecipeFragment.showModifierCategoryData(data);
    }

    public void showModifierItemData(Map<String, Object> data) {
        modifierRecipeFragment.showModifierItemData(data);
    }

    public void showModifierRecipeData(Map<String, Object> data) {
        modifierRecipeFragment.showModifierRecipeData(data);
    }

    public void showModifierUnitData(Map<String, Object> data) {
        modifierRecipeFragment.showModifierUnitData(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_modifier_recipe);
        modifierRecipeFragment = (InventoryRecipeModifierFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_inventory_modifier_recipe);
    }
}
