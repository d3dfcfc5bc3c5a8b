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

    /**
     * A paid take-out order leads back to its table ("prefTableMode").
     */
    public boolean isTableMode() {
        return preferences.getBoolean("prefTableMode", false);
    }

    /**
     * The table that a paid take-out order leads back to ("prefTableId").
     */
    public long getTableId() {
        return preferences.getLong("prefTableId", 0L);
    }

    /**
     * The order and invoice numbers start again from their initial values, as after the daily
     * reset.
     */
    public void resetCounters() {
        clearOrderNum();
        clearInvoiceNum();
    }

    /**
     * The next cloud report sync sends everything again.
     */
    public void resetSyncState() {
        putString("cloudReportLastSync", "");
    }

    /**
     * The message of the last automatic backup ("backupMessage"); the backup page clears it when
     * its settings are saved.
     */
    public void setBackupMessage(String message) {
        putString("backupMessage", message);
    }

    /**
     * A restored database brings its own orders, so the counters and the sync state start again.
     */
    public void resetAfterRestore() {
        resetCounters();
        resetSyncState();
    }
}
