package com.dormevo.ixvovex.util;

import android.content.Context;

/**
 * The app's settings as the screens read and write them: AppPreferences with the keys it does not
 * cover.
 */
public class AppSettings extends AppPreferences {

    private final Context settingsContext;

    public AppSettings(Context context) {
        super(context);
        this.settingsContext = context;
    }

    public Context getContext() {
        return settingsContext;
    }

    /**
     * Log in with the remembered user when the login screen opens.
     */
    public boolean isAutoLogin() {
        return preferences.getBoolean("prefAutoLogin", false);
    }

    public void setDeviceId(String deviceId) {
        putString("licenseDeviceId", deviceId);
    }

    public int getReportPrinterId() {
        return preferences.getInt("prefPrinterReportId", 30);
    }

    public int getLabelPrinterId() {
        return preferences.getInt("prefPrinterLabelId", 41);
    }
}
