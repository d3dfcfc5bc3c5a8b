/*
 * Back-press condition whose result is whatever OpSplitOrderActivity.finishActivity returns for
 * the captured activity.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class SplitOrderBackHandler implements BackPressRegistrar.BackPressCondition {
    public final OpSplitOrderActivity activity;

    public SplitOrderBackHandler(OpSplitOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldCloseApp() {
        return this.activity.finishActivity();
    }
}
