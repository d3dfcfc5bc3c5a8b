package helper;

import android.content.Context;

import app.ui.helpers.LicenseManager;

/**
 * The advertisement line on receipts: an install without a registered licence prints it.
 */
public class AdvertiseUtil {

    public static boolean isEnabled(Context context) {
        return !new LicenseManager(context).isLicenseValid();
    }
}
