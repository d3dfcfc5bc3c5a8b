package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class MgrMemberGiftRecordBooleanListener implements BackPressRegistrar.BackPressCondition {
    public final MgrMemberGiftRecordActivity activity;

    public MgrMemberGiftRecordBooleanListener(MgrMemberGiftRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldCloseApp() {
        // The activity's back handler result decides whether the back press closes.
        return activity.handleBack();
    }
}
