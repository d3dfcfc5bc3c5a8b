package license;

import android.content.Context;

import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.pos.product.bean.License;

import app.remote.LicenseApi;
import app.ui.helpers.LicenseManager;

/**
 * Registers the licence entered in the licence dialog with the licence server. Only the server's
 * answer is stored: on status "1" its licence details are kept, and the activation counts when the
 * stored activation key is valid for this device.
 */
public class LicenseActivator extends LicenseRequest {

    private final Context context;
    private final License license;
    private String status;
    private boolean activated;

    public LicenseActivator(Context context, License license) {
        this.context = context;
        this.license = license;
    }

    @Override
    public void doInBackground() {
        ApiResponse<License> response = new LicenseApi(context).registerLicense(license);
        status = response.getStatus();
        if ("1".equals(status) && response.getData() != null) {
            LicenseManager licenseManager = new LicenseManager(context);
            licenseManager.saveLicenseDetails(response.getData());
            activated = licenseManager.isLicenseValid();
        }
    }

    @Override
    public void onPostExecute() {
        if (activated) {
            if (callback != null) {
                callback.onComplete();
            }
        } else if ("1".equals(status)) {
            if (listener != null) {
                listener.onNotice();
            }
        } else if (errorListener != null) {
            errorListener.onError(status);
        }
    }
}
