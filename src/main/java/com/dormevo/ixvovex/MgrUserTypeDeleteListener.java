/*
 * Confirm callback carrying one UserType; confirming fetches the presenter through getPresenter()
 * at that moment and asks it to delete that user type.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;
import com.dormevo.pos.bean.UserType;

public final class MgrUserTypeDeleteListener implements TwoButtonDialog.ConfirmListener {
    public final MgrUserTypeActivity activity;
    public final UserType userType;

    public MgrUserTypeDeleteListener(MgrUserTypeActivity activity, UserType userType) {
        this.activity = activity;
        this.userType = userType;
    }

    @Override
    public void onConfirm() {
        activity.getPresenter().deleteUserType(userType);
    }
}
