/*
 * Back-press condition that stores the Bundle given at construction and, on each back press,
 * returns OrderPaymentActivity.finishWithResult called with that same bundle.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import app.ui.helpers.BackPressRegistrar;

public final class OrderPaymentBackHandler implements BackPressRegistrar.BackPressCondition {
    public final OrderPaymentActivity activity;
    public final Bundle extras;

    public OrderPaymentBackHandler(OrderPaymentActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public final boolean shouldCloseApp() {
        return this.activity.finishWithResult(this.extras);
    }
}
