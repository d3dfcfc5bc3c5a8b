package app.presenter;

import app.dialog.MessageDialog;
import com.dormevo.pos.product.bean.License;

import java.util.List;

/**
 * Keeps the arguments until the dialog action fires, then passes all four unchanged to
 * reportError.
 */
public final class LicenseCallback implements MessageDialog.ActionListener {
    public final CertificateErrorListener target;

    public final String name;

    public final List list;

    public final License license;

    public LicenseCallback(CertificateErrorListener target, String name, List list,
                           License license) {
        this.target = target;
        this.name = name;
        this.list = list;
        this.license = license;
    }

    @Override
    public final void onAction() {
        target.reportError(name, list, license);
    }

}
