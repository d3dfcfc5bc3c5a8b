package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class MgrMemberGiftBooleanListener implements BackPressRegistrar.BackPressCondition {
    public final MgrMemberGiftManagementActivity activity;

    public MgrMemberGiftBooleanListener(MgrMemberGiftManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldCloseApp() {
        // The activity's back handler result decides whether the back press closes.
        return activity.popBackStackIfNeeded();
    }
}
