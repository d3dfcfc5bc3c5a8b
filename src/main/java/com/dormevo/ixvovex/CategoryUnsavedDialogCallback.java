package com.dormevo.ixvovex;

import app.dialog.CancelableDialog;

/**
 * Discard answer of CategoryBaseActivity's unsaved-changes dialog.
 */
public final class CategoryUnsavedDialogCallback implements CancelableDialog.CancelListener {
    public final CategoryBaseActivity activity;

    public CategoryUnsavedDialogCallback(CategoryBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Confirming discard finishes the activity.
     */
    @Override
    public void onCancel() {
        CategoryBaseActivity.finishActivity(activity);
    }
}
