/*
 * Back-press condition that delegates to OrderActivity.handleBackPressedStatic for the order
 * activity captured at construction.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class PrinterBackGuard2 implements BackPressRegistrar.BackPressCondition {
    public final OrderActivity activity;

    public PrinterBackGuard2(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldCloseApp() {
        // Returns true when OrderActivity consumed the back press.
        return OrderActivity.handleBackPressedStatic(activity);
    }
}
