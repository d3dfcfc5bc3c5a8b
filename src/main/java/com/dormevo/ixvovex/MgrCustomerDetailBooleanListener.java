package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class MgrCustomerDetailBooleanListener implements BackPressRegistrar.BackPressCondition {
    public final MgrCustomerDetailActivity activity;

    public MgrCustomerDetailBooleanListener(MgrCustomerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldCloseApp() {
        // The activity's popBackStackIfAny result decides whether the back press closes.
        return activity.popBackStackIfAny();
    }
}
