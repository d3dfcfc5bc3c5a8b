package com.dormevo.ixvovex;

import com.dormevo.pos.bean.InventorySIOperationItem;

import java.util.List;

import app.presenter.OperationPresenter;

/**
 * A screen that hosts a simple inventory operation (purchase, return, quantity adjustment): the
 * Is* operation screens and the InventorySimple* ones. What the operation fragments and
 * OperationPresenter call on it.
 */
public interface InventoryOperationHost {

    OperationPresenter getPresenter();

    /** The items of the operation just saved. */
    void onOperationItemsLoaded(List<InventorySIOperationItem> items);

    /** After a save: tells the user and clears the operation for the next one. */
    void showMessageAndReset();
}
