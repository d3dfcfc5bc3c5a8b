package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;
import com.dormevo.pos.bean.Category;

public final class MgrCategoryDeleteListener implements TwoButtonDialog.ConfirmListener {
    public final MgrCategoryActivity.Deleter deleter;
    /**
     * Fixed at construction, so confirming deletes the category the dialog was opened for.
     */
    public final Category category;

    public MgrCategoryDeleteListener(MgrCategoryActivity.Deleter deleter, Category category) {
        this.deleter = deleter;
        this.category = category;
    }

    @Override
    public void onConfirm() {
        MgrCategoryActivity.Deleter.deleteCategory(deleter, category);
    }
}
