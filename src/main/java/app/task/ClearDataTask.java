package app.task;

import android.content.Context;

import app.ui.helpers.LicenseManager;

/**
 * Clears the stored licence activation key in the background, so the licence counts as
 * unregistered again; the callback is told once it is done.
 */
public class ClearDataTask implements ImportCallback {

    private final LicenseManager licenseManager;
    private BackgroundTask.Callback callback;

    public ClearDataTask(Context context) {
        this.licenseManager = new LicenseManager(context);
    }

    public void setCallback(BackgroundTask.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void doInBackground() {
        licenseManager.clearActivationKey();
    }

    @Override
    public void onPostExecute() {
        callback.onFinished();
    }
}
