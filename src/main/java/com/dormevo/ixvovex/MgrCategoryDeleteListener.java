/*
 * Confirm callback for a two-button dialog that captures one category; when the user confirms, it
 * asks the activity's presenter to delete that category.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;
import com.dormevo.pos.bean.Category;

public final class MgrCategoryDeleteListener implements TwoButtonDialog.ConfirmListener {
    public final MgrCategoryActivity activity;
    public final Category category;

    public MgrCategoryDeleteListener(MgrCategoryActivity activity, Category category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onConfirm() {
        activity.presenter.deleteCategory(category);
    }
}
