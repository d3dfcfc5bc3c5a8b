package app.ui.helpers;

import android.content.Context;
import android.os.Build;

import app.util2.AppUtils;

/**
 * The installation details sent with the licence: the app with its version, the device model and
 * the device's network address, one per line.
 */
public class AppInfoFormatter {

    public static String formatAddress(Context context) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return appName + " " + AppUtils.getVersionName(context) + "\n"
                + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + PathUtils.getDefaultIp() + "\n";
    }
}
