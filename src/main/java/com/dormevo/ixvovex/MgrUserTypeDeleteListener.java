package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;
import com.dormevo.pos.bean.UserType;

public final class MgrUserTypeDeleteListener implements TwoButtonDialog.ConfirmListener {
    public final MgrUserTypeActivity.Deleter deleter;
    /**
     * Fixed at construction, so confirming deletes the user type the dialog was shown for.
     */
    public final UserType userType;

    public MgrUserTypeDeleteListener(MgrUserTypeActivity.Deleter deleter, UserType userType) {
        this.deleter = deleter;
        this.userType = userType;
    }

    @Override
    public void onConfirm() {
        MgrUserTypeActivity.Deleter.deleteUserType(deleter, userType);
    }
}
