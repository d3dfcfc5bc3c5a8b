/*
 * Back-press condition for inventory screens that returns InventoryBaseActivity.checkBackPressed,
 * which is true only when the unsaved-changes prompt was shown.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class FinishGuard implements BackPressRegistrar.BackPressCondition {
    public final InventoryBaseActivity activity;

    public FinishGuard(InventoryBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldCloseApp() {
        return InventoryBaseActivity.checkBackPressed(activity);
    }
}
