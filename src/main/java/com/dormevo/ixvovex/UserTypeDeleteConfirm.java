/*
 * Formats a delete prompt with the user type's name and shows it in a two-button dialog titled by
 * the user-type string id; the dialog's callback passes that type to the activity presenter's
 * deleteUserType.
 */
package com.dormevo.ixvovex;

import app.common.AppConstants;
import app.dialog2.BaseDialog2;
import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.StringIds;

import com.dormevo.pos.bean.UserType;

/** Asks for confirmation before deleting a user role. */
class UserTypeDeleteConfirm implements BaseDialog2.ConfirmListener {
    private final MgrUserTypeActivity activity;
    private final UserType type;

    UserTypeDeleteConfirm(MgrUserTypeActivity activity, UserType type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onConfirm() {
        // The type must be non-null, or getName throws before any dialog is shown.
        String text = String.format(activity.getString(AppConstants.confirmDeleteFormat), type.getName());
        TwoButtonDialog.showResourceAndText(activity, StringIds.manageUserTypes,
                text, () -> deleteUserType(type));
    }

    private void deleteUserType(UserType userType) {
        activity.presenter.deleteUserType(userType);
    }
}
