/*
 * Lets BackPressRegistrar ask CategoryBaseActivity, through its static checkBackPressed, whether a
 * back press may close the screen.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

/**
 * Back-press guard of CategoryBaseActivity.
 */
public final class CategoryFinishGuard implements BackPressRegistrar.BackPressCondition {
    public final CategoryBaseActivity activity;

    public CategoryFinishGuard(CategoryBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldCloseApp() {
        // The guard keeps no state; its answer is the activity's own check.
        return CategoryBaseActivity.checkBackPressed(activity);
    }
}
