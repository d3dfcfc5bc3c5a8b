/*
 * Back-press condition for the table screen whose answer is whatever the activity's exitActivity
 * returns, so that method decides whether the back press closes.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class OrderTableBooleanListener implements BackPressRegistrar.BackPressCondition {
    public final OrderTableActivity activity;

    public OrderTableBooleanListener(OrderTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldCloseApp() {
        return activity.exitActivity();
    }
}
