/*
 * Back-press condition for the warehouse edit screen; the answer to shouldCloseApp is exactly the
 * boolean returned by the activity's confirmClose.
 */
package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class MgrWarehouseBooleanListener implements BackPressRegistrar.BackPressCondition {
    public final IsMgrWarehouseModifyActivity activity;

    public MgrWarehouseBooleanListener(IsMgrWarehouseModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldCloseApp() {
        return activity.confirmClose();
    }
}
