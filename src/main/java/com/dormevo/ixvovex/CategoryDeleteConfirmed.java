/*
 * Runs when the user confirms a category deletion, and asks the screen's presenter to delete that
 * category by its id.
 */
package com.dormevo.ixvovex;

import app.dialog2.ConfirmDialog;

class CategoryDeleteConfirmed
        implements ConfirmDialog.OnConfirmListener {
    final ConfirmCategoryDelete parent;

    CategoryDeleteConfirmed(ConfirmCategoryDelete confirmCategoryDelete) {
        parent = confirmCategoryDelete;
    }

    @Override
    public void onConfirm() {
        parent.activity.presenter.deleteCategory(parent.category.getId());
    }
}
