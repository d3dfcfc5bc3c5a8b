package app.check;

import android.content.Context;
import android.text.TextUtils;

import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.pos.product.bean.Certificate;
import com.dormevo.pos.product.bean.License;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.remote.LicenseApi;
import app.ui.helpers.LicenseManager;

/**
 * The licence check at the start of a new install. A registered licence passes. Otherwise the
 * first run records the installed date, which starts the trial, and the check passes while the
 * trial lasts. After the trial only the licence server can pass it: its licence is kept when it is
 * for this device's serial number and its activation key is valid; a licence for another serial
 * number is a mismatch.
 */
public class LicenseCheck extends StartupCheck {

    public interface OnLicenseMismatchListener {
        void onLicenseMismatch(List<Certificate> list, License license);
    }

    private final Context context;
    private final LicenseManager licenseManager;
    private OnLicenseMismatchListener onLicenseMismatchListener;
    private License serverLicense;
    private boolean mismatch;

    public LicenseCheck(Context context) {
        this.context = context;
        this.licenseManager = new LicenseManager(context);
    }

    public void setOnLicenseMismatchListener(OnLicenseMismatchListener onLicenseMismatchListener) {
        this.onLicenseMismatchListener = onLicenseMismatchListener;
    }

    @Override
    public void doInBackground() {
        if (licenseManager.isLicenseValid()) {
            passed = true;
            return;
        }
        if (TextUtils.isEmpty(licenseManager.getInstalledDate())) {
            licenseManager.saveInstalledDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        }
        if (licenseManager.isInTrial()) {
            passed = true;
            return;
        }
        License license = licenseManager.loadLicense();
        ApiResponse<License> response = new LicenseApi(context).fetchLicense(license);
        if ("1".equals(response.getStatus()) && response.getData() != null) {
            serverLicense = response.getData();
            if (!TextUtils.equals(license.getSerialNumber(), serverLicense.getSerialNumber())) {
                mismatch = true;
                return;
            }
            licenseManager.saveLicenseDetails(serverLicense);
            passed = licenseManager.isLicenseValid();
        }
    }

    @Override
    public void onPostExecute() {
        if (mismatch && onLicenseMismatchListener != null) {
            List<Certificate> certificates = serverLicense.getCertificateList() == null
                    ? new ArrayList<Certificate>() : serverLicense.getCertificateList();
            onLicenseMismatchListener.onLicenseMismatch(certificates, serverLicense);
        } else {
            super.onPostExecute();
        }
    }
}
