/*
 * Back-press condition returning IaOpItemActivity.confirmExit, so that activity both reacts to the
 * back press and supplies the boolean result.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class IaOpItemBackHandler implements BackPressRegistrar.BackPressCondition {
    public final IaOpItemActivity activity;

    public IaOpItemBackHandler(IaOpItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldCloseApp() {
        return activity.confirmExit();
    }
}
