/*
 * Back-press condition that returns whatever MgrGratuityActivity.finishWithResult returns for the
 * activity captured at construction.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class GratuityBackGuard implements BackPressRegistrar.BackPressCondition {
    public final MgrGratuityActivity activity;

    public GratuityBackGuard(MgrGratuityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldCloseApp() {
        return activity.finishWithResult();
    }
}
