/*
 * Runs when the user confirms an item deletion, and asks the presenter to delete the parent's item
 * by its id.
 */
package com.dormevo.ixvovex;

import app.dialog2.ConfirmDialog;

class ItemDeleteConfirmed
        implements ConfirmDialog.OnConfirmListener {
    final ConfirmItemDelete parent;

    ItemDeleteConfirmed(ConfirmItemDelete confirmItemDelete) {
        parent = confirmItemDelete;
    }

    @Override
    public void onConfirm() {
        parent.activity.presenter.deleteItem(parent.item.getId());
    }
}
