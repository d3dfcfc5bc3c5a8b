package app.presenter;

import app.common.AppConstants;
import app.dialog.MessageDialog;
import app.dialog2.LicenseDialog;
import app.messages.MessageIds;

/**
 * On a rejected license, shows the invalid-license message and finishes the login activity once
 * the user confirms it.
 */
class FinishOnConfirmListener implements LicenseDialog.LicenseDialogListener {
    final LoginPresenter2 presenter;

    FinishOnConfirmListener(LoginPresenter2 loginPresenter) {
        this.presenter = loginPresenter;
    }

    void finishActivity() {
        this.presenter.activity.finish();
    }

    @Override
    public void onLicenseRejected() {
        MessageDialog.showResourcesWithListener(this.presenter.activity, AppConstants.licenseTitle,
                MessageIds.licenseInvalidMessage,
                new FinishCallbackAdapter(this));
    }
}
