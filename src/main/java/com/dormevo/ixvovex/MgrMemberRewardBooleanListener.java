package com.dormevo.ixvovex;

import app.ui.helpers.BackPressRegistrar;

public final class MgrMemberRewardBooleanListener implements BackPressRegistrar.BackPressCondition {
    public final MgrMemberRewardRecordActivity activity;

    public MgrMemberRewardBooleanListener(MgrMemberRewardRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldCloseApp() {
        // The activity's back handler result decides whether the back press closes.
        return activity.handleBack();
    }
}
