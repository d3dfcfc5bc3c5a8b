/*
 * Back-press condition whose result is whatever OpUnpaidOrderActivity.handleBackPress returns for
 * the captured activity.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class UnpaidOrderBackHandler implements BackPressRegistrar.BackPressCondition {
    public final OpUnpaidOrderActivity activity;

    public UnpaidOrderBackHandler(OpUnpaidOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldCloseApp() {
        return this.activity.handleBackPress();
    }
}
