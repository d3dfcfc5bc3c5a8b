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

    /**
     * The chosen language id as stored in "prefLang"; "-1" until one is chosen.
     */
    public String getLanguage() {
        return preferences.getString("prefLang", "-1");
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

    /**
     * The text size of the item, modifier and note buttons that take an order ("prefItemFontSize").
     */
    public int getItemFontSize() {
        return preferences.getInt("prefItemFontSize", 14);
    }

    /**
     * The order screen's modifier and kitchen note panels use their alternate layout.
     */
    public boolean useAlternateLayout() {
        return preferences.getBoolean("prefAlternateLayout", false);
    }

    /**
     * Lists an item's modifiers in name order when they are picked.
     */
    public boolean isOrderModifierSort() {
        return preferences.getBoolean("prefOrderModifierSort", true);
    }

    /**
     * The id of the linked cloud account, as saveCloudReportAccount stores it; -1 while none is linked.
     */
    public long getCloudAccountId() {
        return getCloudReportCompanyId();
    }

    public boolean isCloudTrial() {
        return preferences.getBoolean("cloudTrial", false);
    }

    /**
     * The company name of the linked cloud account, as saveCloudReportAccount stores it.
     */
    public String getCloudAccountName() {
        return preferences.getString("cloudReportNickName", "");
    }
}
