/*
 * Back-press condition whose shouldCloseApp answer is whatever the held OpDeliveryManageActivity's
 * handleBack returns, so that method's boolean goes straight to the registrar.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class OpDeliveryManageCallback
    implements
        BackPressRegistrar.BackPressCondition {

    public final OpDeliveryManageActivity activity;

    public OpDeliveryManageCallback(OpDeliveryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldCloseApp() {
        return activity.handleBack();
    }
}
