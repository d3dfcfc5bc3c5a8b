package com.dormevo.ixvovex.presenter;

import com.dormevo.ixvovex.InventorySimpleActivity;

import app.presenter.InventoryLoader;

/**
 * Loads the locations, vendors and categories that the simple inventory menu checks before it
 * opens a page, through the inventory menu's InventoryLoader.
 */
public class InventorySimplePresenter extends BasePresenter {

    private final InventorySimpleActivity activity;

    public InventorySimplePresenter(InventorySimpleActivity activity) {
        this.activity = activity;
    }

    public void loadData() {
        new InventoryLoader(activity).loadInventory();
    }
}
