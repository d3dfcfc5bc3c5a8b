/*
 * Handles a failed startup license check. It shows a license-invalid dialog, and confirming that
 * dialog finishes the login activity through FinishCallbackAdapter.
 */
package app.presenter;

import com.dormevo.ixvovex.StringIds;
import app.dialog.MessageDialog;
import app.check.StartupCheck;
import app.messages.MessageIds;

class FinishOnConfirmListener implements StartupCheck.OnFailListener {
    final LoginPresenter2 presenter;

    FinishOnConfirmListener(LoginPresenter2 loginPresenter) {
        this.presenter = loginPresenter;
    }

    void finishActivity() {
        this.presenter.activity.finish();
    }

    @Override
    public void onFail() {
        // The dialog is not cancelable through this path, so its action is the only way the finish
        // is triggered.
        MessageDialog.showResourcesWithListener(this.presenter.activity, StringIds.title_license,
                MessageIds.licenseInvalidMessage,
                new FinishCallbackAdapter(this));
    }
}
