/*
 * Reacts to a license that does not match the device's certificates. It shows a cancelable dialog
 * naming the stored serial number, and passes the message, certificates and license on to the
 * dialog callback. reportError records the mismatch with crash reporting and then closes the login
 * activity.
 */
package app.presenter;

import app.bluetooth.BluetoothRes;
import app.dialog.MessageDialog;
import app.check.LicenseCheck;
import app.util2.CrashReporter;
import com.dormevo.pos.product.bean.Certificate;
import com.dormevo.pos.product.bean.License;

import java.util.List;

class CertificateErrorListener implements LicenseCheck.OnLicenseMismatchListener {
    final LoginPresenter2 presenter;

    CertificateErrorListener(LoginPresenter2 loginPresenter) {
        this.presenter = loginPresenter;
    }

    void reportError(String str, List<Certificate> list, License license) {
        // The certificate list and license go in as keyed strings; a null list or license throws
        // here, before finish is reached.
        CrashReporter.recordExceptionWithKeys(new Exception(str), new String[]{"certificateList", list.toString()}, new String[]{"deviceLicense", license.toString()});
        this.presenter.activity.finish();
    }

    @Override
    public void onLicenseMismatch(List<Certificate> list, License license) {
        // The serial number comes from the presenter's license store, not from the mismatched
        // license passed in.
        String string =
                String.format(this.presenter.activity.getString(BluetoothRes.serialNumberMessage), this.presenter.dataStore.loadLicense().getSerialNumber());
        MessageDialog.showCancelable(this.presenter.activity, string, false,
                new LicenseCallback(this, string, list, license));
    }

}
