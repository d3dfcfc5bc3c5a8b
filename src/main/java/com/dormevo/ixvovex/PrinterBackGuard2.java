package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class PrinterBackGuard2 implements BackPressRegistrar.BackPressCondition {
    public final PosActivity activity;

    public PrinterBackGuard2(PosActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldCloseApp() {
        // Returns true when PosActivity consumed the back press.
        return PosActivity.handleBackPressedStatic(activity);
    }
}
