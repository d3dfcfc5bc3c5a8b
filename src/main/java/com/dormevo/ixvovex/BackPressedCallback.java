/*
 * Back-press condition that forwards to BaseBackPressActivity.handleBackPressed, which shows the
 * confirm dialog, pops a fragment or finishes, and returns true.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class BackPressedCallback implements BackPressRegistrar.BackPressCondition {
    public final BaseBackPressActivity activity;

    public BackPressedCallback(BaseBackPressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldCloseApp() {
        return BaseBackPressActivity.handleBackPressed(activity);
    }
}
