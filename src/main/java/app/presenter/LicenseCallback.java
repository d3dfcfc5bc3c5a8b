package app.presenter;

import app.dialog.MessageDialog;
import com.dormevo.pos.product.bean.License;

import java.util.List;

/**
 * Keeps the arguments until the dialog action fires, then passes all four unchanged to
 * callReportError.
 */
public final class LicenseCallback implements MessageDialog.ActionListener {
    public final LoginPresenter2.CertificateErrorListener target;

    public final String name;

    public final List list;

    public final License license;

    public LicenseCallback(LoginPresenter2.CertificateErrorListener target, String name, List list,
                           License license) {
        this.target = target;
        this.name = name;
        this.list = list;
        this.license = license;
    }

    @Override
    public final void onAction() {
        LoginPresenter2.CertificateErrorListener.callReportError(target, name, list, license);
    }

}
