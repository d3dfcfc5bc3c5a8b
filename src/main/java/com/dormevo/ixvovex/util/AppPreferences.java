/*
 * Typed getters and setters over the SharedPreferences instance inherited from SettingsStore, with
 * one fixed key string per setting. Getters never write. A missing key yields a hard-coded default
 * or a string resource from the held Context. For the four layout weights, a stored 0 is replaced
 * by an integer resource. Setters write through one Editor and apply(), so grouped keys such as
 * the Kooxl settings, the mail server and the cloud report account change together. The cloud
 * report expiry is stored encrypted and decrypted with LicenseCipher on read, and
 * isCloudReportExpired builds its answer on that read.
 */
package com.dormevo.ixvovex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dormevo.license.util.LicenseException;
import com.dormevo.pos.bean.Account;
import com.dormevo.pos.bean.MailServer;
import com.dormevo.ixvovex.ResourceIdConstants;
import app.order.util.SettingsStore;
import app.crypto.LicenseCipher;
import device.DeviceIdentity;
import app.util2.CrashReporter;
import resources.ResourceIds;

public class AppPreferences extends SettingsStore {

    /**
     * Kept only to look up string and integer resources that serve as defaults; nothing from it is
     * written to the preferences.
     */
    private final Context context;
    public AppPreferences(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Reads back the value saveKooxlSettings writes; an empty string means it was never saved.
     */
    public String getKooxlEmail() {
        return preferences.getString("prefKooxlEmail", "");
    }

    public String getKooxlPassword() {
        return preferences.getString("prefKooxlPassword", "");
    }

    public String getKooxlUrl() {
        // The default address applies until saveKooxlSettings stores a URL under this key.
        return preferences.getString("prefKooxlUrl", "https://restaurant.kooxl.com");
    }

    public String getCloudReportLastSync() {
        return preferences.getString("cloudReportLastSync", "");
    }

    public MailServer getMailServer() {
        // A new MailServer is built on each call from the six keys that saveMailServer writes. The
        // port stays a string, unset text keys come back empty, and sending is off by default.
        MailServer mailServer = new MailServer();
        mailServer.setSmtpServer(preferences.getString("serverMailSmtpServer", ""));
        mailServer.setSmtpPort(preferences.getString("serverMailSmtpPort", ""));
        mailServer.setUser(preferences.getString("serverMailAccount", ""));
        mailServer.setPassword(preferences.getString("serverMailPassword", ""));
        mailServer.setRecipients(preferences.getString("autoMailRecipient", ""));
        mailServer.setEnable(preferences.getBoolean("autoMailEnable", false));

        return mailServer;
    }

    public int getPrinterOrderId() {
        return preferences.getInt("prefPrinterOrderId", 32);
    }

    public int getPrinterKitchenId() {
        return preferences.getInt("prefPrinterKitchenId", 21);
    }

    public int getPrinterReceiptId() {
        return preferences.getInt("prefPrinterReceiptId", 11);
    }


    public int getPaymentGatewayId() {
        return preferences.getInt("prefPaymentGatewayId", 1);
    }

    public String getPaymentMethodIds() {
        return preferences.getString("prefPaymentMethodIds", "");
    }

    public int getPrinterPickupId() {
        return preferences.getInt("prefPrinterPickupId", 31);
    }

    public boolean isBarTab() {
        return preferences.getBoolean("prefBarTab", true);
    }

    public String getTakeoutName() {
        // Java evaluates the resource lookup before getString runs, so the resource is read on
        // every call even when a stored name exists.
        return preferences.getString("prefTakeoutName", context.getString(ResourceIds.takeoutName));
    }

    public String getTabName() {
        return preferences.getString("prefTabName", context.getString(ResourceIds.tabName));
    }

    public int getTableMaxPersonNumber() {
        return preferences.getInt("prefTableMaxPersonNumber", 12);
    }

    public boolean isCategoryOrientation() {
        return preferences.getBoolean("prefCategoryOrientation", true);
    }

    public boolean isCategoryOnlyModel() {
        return preferences.getBoolean("prefCategoryOnlyModel", false);
    }

    public boolean isChooseStaff() {
        return preferences.getBoolean("prefChooseStaff", false);
    }

    public int getDisplayTableColumns() {
        return preferences.getInt("prefDisplayTableColumns", 0);
    }

    public int getDisplayItemColumns() {
        return preferences.getInt("prefDisplayItemColumns", 0);
    }

    public int getDisplayTakeOrderLeftWeight() {
        // A stored 0 counts as unset and falls back to the integer resource, so 0 can never be
        // returned. For example, a stored 3 returns 3, while a stored 0 returns the resource
        // value.
        int leftWeight = preferences.getInt("prefDisplayTakeOrderLeftWeight", 0);
        if (leftWeight == 0) {
            return context.getResources().getInteger(ResourceIdConstants.defaultLeftWeight);
        } else {
            return leftWeight;
        }
    }

    public int getDisplayTakeOrderRightWeight() {
        // Same rule as the left weight: 0 means use the right-weight resource.
        int rightWeight = preferences.getInt("prefDisplayTakeOrderRightWeight", 0);
        if (rightWeight == 0) {
            return context.getResources().getInteger(ResourceIdConstants.defaultRightWeight);
        } else {
            return rightWeight;
        }
    }

    public int getDisplayPaymentLeftWeight() {
        // The payment screen uses the same left-weight resource default as the take-order screen,
        // but keeps its own stored key.
        int leftWeight = preferences.getInt("prefDisplayPaymentLeftWeight", 0);
        if (leftWeight == 0) {
            return context.getResources().getInteger(ResourceIdConstants.defaultLeftWeight);
        } else {
            return leftWeight;
        }
    }

    public int getDisplayPaymentRightWeight() {
        // A stored 0 falls back to the shared right-weight resource, as on the take-order screen.
        int rightWeight = preferences.getInt("prefDisplayPaymentRightWeight", 0);
        if (rightWeight == 0) {
            return context.getResources().getInteger(ResourceIdConstants.defaultRightWeight);
        } else {
            return rightWeight;
        }
    }

    /**
     * Receipts with item prices that include tax show one tax summary instead of each tax.
     */
    public boolean isTaxSummaryEnabled() {
        return preferences.getBoolean("prefTaxSummary", false);
    }

    public int getPrintCreditCardReceiptNum() {
        return preferences.getInt("prefPrintCreditCardReceiptNum", 0);
    }

    public boolean isShowItemPrice() {
        return preferences.getBoolean("prefShowItemPrice", true);
    }


    public boolean isPaymentMethodEnable() {
        return preferences.getBoolean("prefPaymentMethodEnable", true);
    }

    /**
     * A note dialog, which asks for the reason of a cancel or refund, refuses an empty note while
     * reasons are in use, as the void dialog does.
     */
    public boolean isNoteRequired() {
        return isUseVoidReason();
    }

    /**
     * A delivery order is sent out only once it has a payment.
     */
    public boolean isPaymentRequired() {
        return preferences.getBoolean("prefDeliveryPaymentRequired", false);
    }


    public boolean isEUReceipt() {
        return preferences.getBoolean("prefEUReceipt", false);
    }


    public String getCompanyName() {
        return preferences.getString("prefCompanyName", "");
    }


    public boolean isShowMealTime() {
        return preferences.getBoolean("prefShowMealTime", false);
    }


    public boolean isMgrItemSearchName() {
        return preferences.getBoolean("prefMgrItemSearchName", false);
    }


    public boolean isCashDiscountAdd() {
        return preferences.getBoolean("prefCashDiscountIsAdd", true);
    }


    public float getCashDiscountPercentage() {
        // Stored as a float; with no value saved the percentage is 0.
        return preferences.getFloat("prefCashDiscountPercentage", 0f);
    }

    public String getCashDiscountName() {
        // The resource default is looked up on every call, even when a name is stored. This name
        // also heads one column of the order report.
        return preferences.getString("prefCashDiscountName", context.getString(ResourceIds.cashDiscount));
    }

    public boolean isUsePayInOutExpense() {
        return preferences.getBoolean("prefUsePayInOutExpense", true);
    }

    public void saveUsePayInOutExpense(boolean isUse) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("prefUsePayInOutExpense", isUse);
        editor.apply();
    }

    public void saveCompanyName(String companyName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("prefCompanyName", companyName);
        editor.apply();

    }


    public void saveKooxlSettings(String url, String email,
                                  String password, boolean enable, boolean isAuto) {
        // All five Kooxl keys go into one editor and one apply(), so readers never see a URL from
        // one save paired with credentials from another.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("prefKooxlUrl", url);
        editor.putString("prefKooxlEmail", email);
        editor.putString("prefKooxlPassword", password);
        editor.putBoolean("prefKooxlEnable", enable);
        editor.putBoolean("prefKooxlAuto", isAuto);
        editor.apply();
    }

    public String getExportFolderUri() {
        // Unlike the other string getters, this defaults to null, so callers must handle a folder
        // that was never chosen.
        return preferences.getString("prefExportFolderUri", null);
    }

    public String getExportFolder() {
        return getExportFolderUri();
    }


    public String getInvoicePath() {
        return preferences.getString("prefInvoicePath", "");
    }

    public Long getCloudReportCompanyId() {
        // Returns -1 when no account is saved or after clearCloudReportAccount. The value comes
        // from the primitive getLong and is boxed, so it is never null.
        return preferences.getLong("cloudReportCompanyId", -1L);
    }

    public String getCloudReportEmail() {
        return preferences.getString("cloudReportEmail", "");
    }

    public String getCloudReportPwd() {
        return preferences.getString("cloudReportPwd", "");
    }

    public String getCloudReportExpireDate() {
        String expiryDate = "";
        try {
            // The stored text is encrypted; an empty stored value is passed to decrypt as it is.
            expiryDate = preferences.getString("cloudReportExpireDate", "");
            expiryDate = new LicenseCipher().decrypt(expiryDate);

        } catch (Exception e) {
            // If reading or decrypting throws, the text is logged with markers around it and
            // returned as it stood: the stored form if decrypt failed, or empty.
            CrashReporter.recordExceptionWithKeys(e, new String[][]{{"expiry date:", ">>"
                    + expiryDate + "<<"}});
        }

        return expiryDate;
    }

    public boolean isCloudReportExpired() {
        String expiryDate = getCloudReportExpireDate();
        // Starts at -1, so an empty expiry or a LicenseException leaves the account counted as
        // expired.
        int daysLeft = -1;
        try {
            if (!TextUtils.isEmpty(expiryDate)) {
                // One is added to the days parseDaysLeft returns. A result of 0 gives 1 and is not
                // expired; a result of -1 gives 0 and is expired.
                daysLeft = DeviceIdentity.parseDaysLeft(expiryDate, 0L) + 1;
            }
        } catch (LicenseException e) {
            CrashReporter.recordException(e);
        }
        return daysLeft <= 0;
    }

    public void saveCloudReportAccount(Account account) {
        // A null account returns without touching the stored values.
        if (account == null) return;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("cloudReportEmail", account.getEmail());
        editor.putString("cloudReportPwd", account.getPassword());
        editor.putLong("cloudReportCompanyId", account.getId());
        // The company name is stored under the nickname key.
        editor.putString("cloudReportNickName", account.getCompanyName());
        editor.apply();
    }

    public void clearCloudReportAccount() {
        // Writes back the same empty and -1 values the getters return when nothing is stored, so a
        // cleared account reads the same as one never saved.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("cloudReportEmail", "");
        editor.putString("cloudReportPwd", "");
        editor.putLong("cloudReportCompanyId", -1L);
        editor.putString("cloudReportNickName", "");
        editor.apply();
    }

    public void saveExportFolderUri(String exportFolderUri) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("prefExportFolderUri", exportFolderUri);
        editor.apply();
    }

    public void saveInvoicePath(String exportFolder) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("prefInvoicePath", exportFolder);
        editor.apply();
    }

    public void saveMailServer(MailServer mailServer) {
        // mailServer must not be null. The keys written match those getMailServer reads, so a save
        // and a later read round-trip all six fields.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("serverMailSmtpServer", mailServer.getSmtpServer());
        editor.putString("serverMailSmtpPort", mailServer.getSmtpPort());
        editor.putString("serverMailAccount", mailServer.getUser());
        editor.putString("serverMailPassword", mailServer.getPassword());
        editor.putString("autoMailRecipient", mailServer.getRecipients());
        editor.putBoolean("autoMailEnable", mailServer.isEnable());

        editor.apply();
    }

    public boolean isKooxlAuto() {
        return preferences.getBoolean("prefKooxlAuto", false);
    }


    public boolean isKooxlEnable() {
        return preferences.getBoolean("prefKooxlEnable", false);
    }


    public boolean isEmailReceipt() {
        return preferences.getBoolean("prefEmailReceipt", false);
    }

    /**
     * A processing fee on the order is shown under its own name only when this is on.
     */
    public boolean isProcessFeeEnabled() {
        return preferences.getBoolean("prefProcessFee", false);
    }

    public String getProcessFeeName() {
        return preferences.getString("prefProcessFeeName", "");
    }

    /**
     * The item search field of the order screens.
     */
    public boolean isSearchEnabled() {
        return preferences.getBoolean("prefItemSearch", true);
    }

    /**
     * Category buttons fill the width of the category list instead of wrapping their text.
     */
    public boolean isCategoryFullWidth() {
        return preferences.getBoolean("prefCategoryFullWidth", false);
    }

    /**
     * How this device works with the server: "0" and "2" ask before an order is sent again.
     */
    public String getUseMode() {
        return preferences.getString("prefUseMode", "1");
    }

    /**
     * The category last picked on the item screens, so a rebuilt item list opens on it again.
     */
    public int getCategoryIndex() {
        return preferences.getInt("prefCategoryIndex", 0);
    }

    /**
     * The item editor hides its stop-sale option outside stock mode 1 when this is set.
     */
    public boolean isStopSaleHidden() {
        return preferences.getBoolean("prefStopSaleHidden", false);
    }


}
