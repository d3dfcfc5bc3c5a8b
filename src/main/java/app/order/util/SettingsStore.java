/*
 * Gives typed access to the app's shared preferences, with each getter naming its key and the
 * default used when that key is unset. Most writes go through an Editor and apply(), which updates
 * memory at once and writes to disk in the background. getPreferenceMap exports the entries named
 * in settingKeys and licenseKeys as text. setPreferences imports such a text map, skips license
 * keys and stores each value by the type its text parses as, so that getters reading with
 * getBoolean, getInt, getFloat or getString find the type they expect.
 */
package app.order.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import com.dormevo.ixvovex.R;

import app.ui.helpers.SettingsPrefs;
import app.ui.helpers.ValueParser;
import app.util2.StringTypeChecks;

public class SettingsStore extends SettingsPrefs {
    /**
     * Kept for string resources and for reading the default shared preferences in
     * getPreferenceMap.
     */
    private final Context context2;
    /**
     * Keys exported by getPreferenceMap but never written by setPreferences.
     */
    private final List<String> licenseKeys;
    /**
     * Keys exported by getPreferenceMap; a name listed more than once changes nothing, as lookups
     * only use contains.
     */
    private final List<String> settingKeys;

    public SettingsStore(Context context) {
        super(context);
        this.context2 = context;
        // Copying into an ArrayList makes the list resizable, unlike the fixed-size view that
        // Arrays.asList returns.
        this.settingKeys = new ArrayList(Arrays.asList(new String[]{"prefTakeOut", "prefTakeOutRequireName", "prefTakeoutAfterCloseOrder", "prefTabRequireName", "prefReservation", "prefUseCashInOutPrint", "prefUseExpensePrint", "prefQuickPay", "prefItemUseBarcode", "prefBarcodeScanner", "prefPrintReceiptOptionRetail", "prefAutoPrintOrder", "prefKitchenFutureOrder", "prefKitchenPrintFooter", "prefPrintVoidOrderItem", "prefConfirmPay", "prefPartialPayPrint", "prefShowVoidOrderItem", "prefCombineReceiptItem", "prefCombineKitchenItem", "prefReceiptItemSort", "prefKitchenItemSort", "prefKitchenItemSortCategory", "prefOrderModifierSort", "prefKDSOrderSort", "prefKitchenItemSortLine", "prefTimeFormat", "prefDateFormat", "prefTableDefaultPersonNumber", "prefReservationTime", "prefSeparateItem", "prefShowItemDiscount", "prefShowSinglePrice", "prefIsOpenPunch", "prefUseCashInOutPrint", "prefUseHoldReason", "prefUseDeliveryCallId", "prefUseEndOfDayReport", "prefUseAutoResetOrderNum", "prefReportTaxRate", "prefOrderNum", "prefInvoiceNumPrefix", "prefInvoiceNumInitial", "prefInvoiceNumSuffix", "prefInvoiceNum", "prefOrderNumInitial", "showDefaultAccount", "prefMinimumCharge", "prefMinimumChargeType", "prefTableDefaultPersonNumber", "prefTableMaxPersonNumber", "prefChooseStaff", "prefShowMealTime", "prefCourse", "prefHold", "prefIsAutoMinimumCharge", "prefTabName", "serverMailSmtpServer", "serverMailSmtpPort", "serverMailAccount", "serverMailPassword", "autoMailRecipient", "autoMailEnable", "prefDelivery", "prefDeliverySearchName", "prefDeliveryDefaultName", "prefDeliveryDefaultPickup", "prefBarTab", "prefTabRequireName", "prefPrintReceiptOption", "prefRememberPassword", "customerAccount", "customerPassword", "isBindCustomerApp", "prefCombineReceiptItem", "prefUseVoidReason", "prefUseStaffSalary", "prefAutoClockOut", "prefPrintHoldItem", "prefUseInventoryMinus", "prefInventoryManageModule", "prefPrintReceiptOptionRetail", "prefShowKDSHistory", "prefEmailReceipt", "prefPrintCreditCardReceiptNum", "prefUseCashInOutPrint", "prefUseExpensePrint", "prefUseInventoryPrint", "prefTakeOutPrintSeparate"}));
        this.licenseKeys = new ArrayList(Arrays.asList(new String[]{"licenseActivationKey", "licenseDeviceId", "licenseLicenseId", "licenseCompanyName", "licenseRemoveCount", "licenseDeviceModel", "licenseDeviceLocale", "licenseFirstInstallDate", "licensePeriod", "licensePaymentType", "licenseFunctionType", "licenseDbFavor", "licenseAppVersion", "licenseMajorVersion", "appInfo", "licenseSignedData"}));
    }

    public List<String> getSettingKeys() {
        // Returns the field itself, not a copy, so a caller that changes it changes what later
        // exports include.
        return this.settingKeys;
    }

    public boolean isTakeOutRequireName() {
        return this.preferences.getBoolean("prefTakeOutRequireName", false);
    }

    public float getCreditCardCharge() {
        // Read as a float; a value stored under this key as another type makes getFloat throw
        // ClassCastException.
        return this.preferences.getFloat("prefCreditCardCharge", 3.837f);
    }

    public boolean isKdsOrderSort() {
        // Boolean key defaulting to true; it is in settingKeys, so it is exported.
        return this.preferences.getBoolean("prefKDSOrderSort", true);
    }

    /**
     * The export folder (a tree URI) that the user chose last; null before any choice.
     */
    public String getFolderUri() {
        return this.preferences.getString("prefExportFolderUri", null);
    }

    public String getFolderPath() {
        return getFolderUri();
    }

    public String getCustomerDisplayIp() {
        // Empty text when unset rather than null.
        return this.preferences.getString("customerDisplayIp", "");
    }

    public boolean isUseAutoResetOrderNum() {
        return this.preferences.getBoolean("prefUseAutoResetOrderNum", false);
    }

    public String getInvoiceNumInitial() {
        // Stored as text, which keeps leading zeros such as those in 00001; setPreferences lists
        // this key among those kept as strings.
        return this.preferences.getString("prefInvoiceNumInitial", "00001");
    }

    public boolean isUseCashInOutPrint() {
        return this.preferences.getBoolean("prefUseCashInOutPrint", true);
    }

    public String getOrderNumInitial() {
        // Same text handling as the invoice start number, so leading zeros stay.
        return this.preferences.getString("prefOrderNumInitial", "00001");
    }

    public boolean isUseClockPrint() {
        return this.preferences.getBoolean("prefUseClockPrint", true);
    }

    public int getInventoryManageModule() {
        // The value is kept as text, and import keeps this key a string, so it is parsed here
        // rather than read with getInt.
        return ValueParser.parseIntOrZero(this.preferences.getString("prefInventoryManageModule", "0"));
    }

    public boolean isUseDeliveryCallId() {
        return this.preferences.getBoolean("prefUseDeliveryCallId", false);
    }

    public String getInvoiceNum() {
        // Empty until a number is stored; clearInvoiceNum resets it to empty text.
        return this.preferences.getString("prefInvoiceNum", "");
    }

    public boolean isUseEndOfDayReport() {
        return this.preferences.getBoolean("prefUseEndOfDayReport", false);
    }

    public int getItemFontSize() {
        return this.preferences.getInt("prefItemFontSize", 14);
    }

    public boolean isUseExpensePrint() {
        return this.preferences.getBoolean("prefUseExpensePrint", true);
    }

    public boolean isKdsServerStart() {
        // Written by setKdsServerStart; not in settingKeys, so never exported.
        return this.preferences.getBoolean("prefKDSServerStart", false);
    }

    public boolean isUseHoldReason() {
        return this.preferences.getBoolean("prefUseHoldReason", true);
    }

    public int getBackupKeepDay() {
        // Int key, 1 when unset; setBackupKeepDay writes it with putInt.
        return this.preferences.getInt("backupKeepDay", 1);
    }

    public boolean isUseInventoryPrint() {
        return this.preferences.getBoolean("prefUseInventoryPrint", false);
    }

    public float getMinimumCharge() {
        // Stored as a float by setMinimumCharge, and on import this key is barred from the int
        // branch.
        return this.preferences.getFloat("prefMinimumCharge", 0.0f);
    }

    public boolean isUseStaffSalary() {
        return this.preferences.getBoolean("prefUseStaffSalary", true);
    }

    public int getMinimumChargeType() {
        // Read as an int; on import this key is barred from the float branch, so its text can only
        // become an int or a string.
        return this.preferences.getInt("prefMinimumChargeType", 1);
    }

    public boolean isUseVoidReason() {
        return this.preferences.getBoolean("prefUseVoidReason", true);
    }

    public String getOrderNum() {
        // Empty until set; clearOrderNum resets it to empty text.
        return this.preferences.getString("prefOrderNum", "");
    }

    public int getNumOfWifi() {
        return this.preferences.getInt("NumOfWifi", 0);
    }

    public String getPort() {
        return this.preferences.getString("prefPort", "");
    }

    public boolean isPrintVoidOrderItem() {
        return this.preferences.getBoolean("prefPrintVoidOrderItem", true);
    }

    public boolean isKiosk() {
        // Not in settingKeys, so getPreferenceMap leaves it out.
        return this.preferences.getBoolean("prefKiosk", false);
    }

    public int getPrinter1() {
        // Printer1 to Printer7 are seven separate int keys, each read as 0 when unset.
        return this.preferences.getInt("Printer1", 0);
    }

    public boolean isKitchenItemSort() {
        return this.preferences.getBoolean("prefKitchenItemSort", false);
    }

    public int getPrinter2() {
        return this.preferences.getInt("Printer2", 0);
    }

    public boolean isKitchenItemSortCategory() {
        return this.preferences.getBoolean("prefKitchenItemSortCategory", false);
    }

    public int getPrinter3() {
        return this.preferences.getInt("Printer3", 0);
    }

    public boolean isOrderModifierSort() {
        return this.preferences.getBoolean("prefOrderModifierSort", true);
    }

    public int getPrinter4() {
        return this.preferences.getInt("Printer4", 0);
    }

    public boolean isReservation() {
        return this.preferences.getBoolean("prefReservation", true);
    }

    public int getPrinter5() {
        return this.preferences.getInt("Printer5", 0);
    }

    public int getReservationTime() {
        // Int key; on import its text can't become a float, only an int or a string.
        return this.preferences.getInt("prefReservationTime", 30);
    }

    public int getPrinter6() {
        return this.preferences.getInt("Printer6", 0);
    }

    public boolean isTabRequireName() {
        return this.preferences.getBoolean("prefTabRequireName", true);
    }

    public int getPrinter7() {
        return this.preferences.getInt("Printer7", 0);
    }

    public boolean isTakeOut() {
        return this.preferences.getBoolean("prefTakeOut", true);
    }

    public boolean isConfirmPay() {
        return this.preferences.getBoolean("prefConfirmPay", false);
    }

    public boolean isTakeOutPrintSeparate() {
        return this.preferences.getBoolean("prefTakeOutPrintSeparate", false);
    }

    public boolean isRequireWifi() {
        return this.preferences.getBoolean("requireWifi", false);
    }

    public String getSettingValue(String key) {
        // Concatenation turns any stored type into text, and a missing key into the text "null"
        // rather than a null reference.
        return this.preferences.getAll().get(key) + "";
    }

    public void clearInvoiceNum() {
        // Writes empty text rather than removing the key, so the key stays present and
        // getPreferenceMap exports it as empty.
        Editor editor = this.preferences.edit();
        editor.putString("prefInvoiceNum", "");
        editor.apply();
    }

    public String getInvoiceNumPrefix() {
        return this.preferences.getString("prefInvoiceNumPrefix", "");
    }

    public void clearOrderNum() {
        // Resets the order number to empty text, keeping the key present for export.
        Editor editor = this.preferences.edit();
        editor.putString("prefOrderNum", "");
        editor.apply();
    }

    public String getUserPassword() {
        return this.preferences.getString("pref_user_password", "000000");
    }

    public void setAppInfo(String jsonObject) {
        Editor editor = this.preferences.edit();
        // appInfo is a license key: getPreferenceMap exports it, but setPreferences never writes
        // it back.
        editor.putString("appInfo", jsonObject);
        editor.apply();
    }

    public float getReportTaxRate() {
        // Float key; on import it is barred from the int branch.
        return this.preferences.getFloat("prefReportTaxRate", 100.0f);
    }

    public void setBackupLatestTime(String time) {
        Editor editor = this.preferences.edit();
        editor.putString("backupLatestTime", time);
        editor.apply();
    }

    public String getServerIp() {
        return this.preferences.getString("serverIp", "");
    }

    public void setBackupModel(int backup_model) {
        Editor editor = this.preferences.edit();
        // backup_model is an int key that import keeps out of the float branch; getBackupModel
        // reads it back with default 3.
        editor.putInt("backup_model", backup_model);
        editor.apply();
    }

    public int getSessionAutoLogout() {
        // Stored as text, and import keeps it text; Integer.parseInt throws NumberFormatException
        // if the text is not a whole number.
        return Integer.parseInt(this.preferences.getString("prefSessionAutoLogout", "300"));
    }

    public void setBackupNextTime(String time) {
        Editor editor = this.preferences.edit();
        editor.putString("backupNextTime", time);
        editor.apply();
    }

    public String getInvoiceNumSuffix() {
        return this.preferences.getString("prefInvoiceNumSuffix", "");
    }

    public void setBackupTimePeriod(int backupTime_period) {
        Editor editor = this.preferences.edit();
        // Read back by getBackupTimePeriod, 48 when unset; import keeps this key out of the float
        // branch.
        editor.putInt("backupTime_period", backupTime_period);
        editor.apply();
    }

    public int getTableDefaultPersonNumber() {
        // Int key, read as 0 when unset; import never stores it as a float.
        return this.preferences.getInt("prefTableDefaultPersonNumber", 0);
    }

    public void setBackupTimeClock(String time) {
        Editor editor = this.preferences.edit();
        editor.putString("backupTime_clock", time);
        editor.apply();
    }

    public String getShortTimeFormat() {
        // true, the default, gives the 24-hour pattern HH:mm; false gives the 12-hour pattern with
        // an am/pm marker, in date-format pattern letters.
        return this.preferences.getBoolean("prefTimeFormat", true) ? "HH:mm" : "hh:mm a";
    }

    public String getTimeFormat() {
        return getShortTimeFormat();
    }

    public void setAutoClockOut(float value) {
        // On import this key is barred from the int branch.
        putFloat("prefAutoClockOut", value);
    }

    public String getLongTimeFormat() {
        // Same switch as getShortTimeFormat, with seconds added.
        return this.preferences.getBoolean("prefTimeFormat", true) ? "HH:mm:ss" : "hh:mm:ss a";
    }

    public void setKdsServerStart(boolean start) {
        // Chained edit; apply queues the disk write without blocking.
        this.preferences.edit().putBoolean("prefKDSServerStart", start).apply();
    }

    public Map<String, String> getPreferenceMap() {
        // Reads the context's default shared preferences, not the field used by the getters.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context2);
        Map<String, String> map = new HashMap();
        Map<String, ?> settings = preferences.getAll();
        // First pass takes the setting keys; any key in neither list is left out of the map.
        for (Entry<String, ?> entry : settings.entrySet()) {
            String key = entry.getKey();
            if (this.settingKeys.contains(key)) {
                // Values become text, so a boolean becomes true or false and a float becomes its
                // decimal text.
                map.put(key, entry.getValue() + "");
            }
        }
        // Second pass adds license keys; the two lists share no key, so neither pass overwrites
        // the other.
        for (Entry<String, ?> entry2 : settings.entrySet()) {
            String key2 = entry2.getKey();
            if (this.licenseKeys.contains(key2)) {
                map.put(key2, entry2.getValue() + "");
            }
        }
        return map;
    }

    public void setBackupKeepDay(int backupKeepDay) {
        Editor editor = this.preferences.edit();
        editor.putInt("backupKeepDay", backupKeepDay);
        editor.apply();
    }

    public boolean isAutoPrintOrder() {
        return this.preferences.getBoolean("prefAutoPrintOrder", true);
    }

    public void setMinimumCharge(float charge) {
        Editor editor = this.preferences.edit();
        editor.putFloat("prefMinimumCharge", charge);
        // Written as a float, matching getMinimumCharge; getFloat would throw on an int stored
        // here.
        editor.apply();
    }

    public boolean isPreferenceEnabled(String key) {
        // Generic boolean lookup, false when the key is unset; a key stored as another type makes
        // getBoolean throw ClassCastException.
        return this.preferences.getBoolean(key, false);
    }

    public void setPort(String port) {
        this.preferences.edit().putString("prefPort", port).apply();
    }

    public String getActionAfterSendOrder() {
        return this.preferences.getString("prefActionAfterSendOrder", "0");
    }

    public boolean isEnableCustomerDisplay() {
        return this.preferences.getBoolean("enableCustomerDisplay", false);
    }

    public void setServerIp(String serverIp) {
        Editor editor = this.preferences.edit();
        editor.putString("serverIp", serverIp);
        editor.apply();
    }

    public boolean isUseInventoryMinus() {
        return this.preferences.getBoolean("prefUseInventoryMinus", true);
    }

    public boolean isHideOrderInfo() {
        // Defaults to true; the key prefIsHideOrderInfo isn't exported.
        return this.preferences.getBoolean("prefIsHideOrderInfo", true);
    }

    public boolean isShowDefaultAccount() {
        return this.preferences.getBoolean("showDefaultAccount", true);
    }

    public String getPrintReceiptOption() {
        // A string key; import lists it among the keys kept as text, so this getString finds a
        // string.
        return this.preferences.getString("prefPrintReceiptOption", "0");
    }

    public boolean isKitchenPrintFooter() {
        return this.preferences.getBoolean("prefKitchenPrintFooter", false);
    }

    public boolean isShowOrderItemTime() {
        return this.preferences.getBoolean("prefShowOrderItemTime", false);
    }

    public boolean isCombineKitchenItem() {
        return this.preferences.getBoolean("prefCombineKitchenItem", false);
    }

    public boolean isActionAfterPayment() {
        return this.preferences.getBoolean("prefActionAfterPayment", false);
    }

    public boolean isReceiptAdvertise() {
        return this.preferences.getBoolean("prefReceiptAdvertise", true);
    }

    public boolean isCombineReceiptItem() {
        return this.preferences.getBoolean("prefCombineReceiptItem", true);
    }

    public boolean isMonitorCourse() {
        return this.preferences.getBoolean("prefMonitorCourse", false);
    }

    public boolean isShowVoidOrderItem() {
        return this.preferences.getBoolean("prefShowVoidOrderItem", false);
    }

    public boolean isDeliverySearchName() {
        return this.preferences.getBoolean("prefDeliverySearchName", false);
    }

    public boolean isPrintHoldItem() {
        return this.preferences.getBoolean("prefPrintHoldItem", true);
    }

    public boolean isReceiptItemSort() {
        return this.preferences.getBoolean("prefReceiptItemSort", true);
    }

    public boolean isDelivery() {
        return this.preferences.getBoolean("prefDelivery", true);
    }

    public boolean isPartialPayPrint() {
        return this.preferences.getBoolean("prefPartialPayPrint", false);
    }

    public void setPreferences(Map<String, String> value) {
        Editor editor = this.preferences.edit();
        // Keys whose values stay text: they never take the int or float branch, though true or
        // false still becomes a boolean, because that test runs first.
        List<String> stringList = new ArrayList();
        stringList.add("prefPrintReceiptOption");
        stringList.add("prefInvoiceNumPrefix");
        stringList.add("prefInvoiceNumInitial");
        stringList.add("prefInvoiceNumSuffix");
        stringList.add("prefInvoiceNum");
        stringList.add("prefOrderNum");
        stringList.add("prefOrderNumInitial");
        stringList.add("prefSessionAutoLogout");
        stringList.add("prefInventoryManageModule");
        stringList.add("prefTabName");
        stringList.add("serverMailSmtpServer");
        stringList.add("serverMailSmtpPort");
        stringList.add("serverMailAccount");
        stringList.add("serverMailPassword");
        // Keys that may become ints but never floats.
        List<String> temp = new ArrayList();
        temp.add("prefReservationTime");
        temp.add("prefTableDefaultPersonNumber");
        temp.add("backupTime_period");
        temp.add("backup_model");
        temp.add("prefMinimumChargeType");
        // Keys that may become floats but never ints.
        List<String> stringFloat = new ArrayList();
        stringFloat.add("prefAutoClockOut");
        stringFloat.add("prefMinimumCharge");
        stringFloat.add("prefReportTaxRate");
        // License entries are skipped; other values are stored by the type their text parses as,
        // except for keys that must stay strings, ints or floats.
        for (Entry<String, String> entry : value.entrySet()) {
            String v = (String) entry.getValue();
            String k = (String) entry.getKey();
            if (!this.licenseKeys.contains(k)) {
                // Tests run in order: boolean text first, then integer text unless the key is in
                // stringList or stringFloat, then float text unless it is in stringList or temp,
                // else string. So a key in stringFloat whose text reads as an integer skips putInt
                // and is tried as a float next.
                if (StringTypeChecks.isBooleanString(v)) {
                    editor.putBoolean(k, Boolean.parseBoolean(v));
                } else if (StringTypeChecks.isIntegerString(v) && !stringList.contains(k) && !stringFloat.contains(k)) {
                    editor.putInt(k, Integer.parseInt(v));
                } else if (StringTypeChecks.isFloatString(v) && !stringList.contains(k) && !temp.contains(k)) {
                    editor.putFloat(k, Float.parseFloat(v));
                } else {
                    editor.putString(k, v);
                }
            }
        }
        // One apply for the whole map, so all imported values land together in memory.
        editor.apply();
    }

    public boolean isDeliveryDefaultName() {
        return this.preferences.getBoolean("prefDeliveryDefaultName", false);
    }

    public boolean isRememberPassword() {
        return this.preferences.getBoolean("prefRememberPassword", false);
    }

    public boolean isBarcodeScanner() {
        return this.preferences.getBoolean("prefBarcodeScanner", false);
    }

    public boolean isDeliveryDefaultPickup() {
        return this.preferences.getBoolean("prefDeliveryDefaultPickup", false);
    }

    public boolean isOpenPunch() {
        return this.preferences.getBoolean("prefIsOpenPunch", false);
    }

    public boolean isCourse() {
        return this.preferences.getBoolean("prefCourse", false);
    }

    public int getBackupModel() {
        // Default 3 when unset; setBackupModel writes it.
        return this.preferences.getInt("backup_model", 3);
    }

    public boolean isKitchenFutureOrder() {
        return this.preferences.getBoolean("prefKitchenFutureOrder", true);
    }

    public boolean isHold() {
        return this.preferences.getBoolean("prefHold", false);
    }

    public String getBackupLatestTime() {
        // Empty until setBackupLatestTime stores a value; the text is returned unparsed.
        return this.preferences.getString("backupLatestTime", "");
    }

    public boolean isEnableServer() {
        // isEnableServer and isServerConnect read the same key with the same default, so they
        // always agree.
        return this.preferences.getBoolean("prefServerConnect", false);
    }

    public boolean isItemUseBarcode() {
        return this.preferences.getBoolean("prefItemUseBarcode", true);
    }

    public String getBackupNextTime() {
        return this.preferences.getString("backupNextTime", "");
    }

    public boolean isServerConnect() {
        return this.preferences.getBoolean("prefServerConnect", false);
    }

    public boolean isSeparateItem() {
        return this.preferences.getBoolean("prefSeparateItem", true);
    }

    public String getAutoBackupPath() {
        // Empty text when no automatic backup path is stored.
        return this.preferences.getString("autoBackupPath", "");
    }

    public boolean isShowItemDiscount() {
        return this.preferences.getBoolean("prefShowItemDiscount", true);
    }

    public int getBackupTimePeriod() {
        return this.preferences.getInt("backupTime_period", 48);
    }

    public boolean isQuickPay() {
        return this.preferences.getBoolean("prefQuickPay", false);
    }

    public String getBackupTimeClock() {
        // Text default, returned as is and not parsed here.
        return this.preferences.getString("backupTime_clock", "02:00");
    }

    public boolean isShowSinglePrice() {
        return this.preferences.getBoolean("prefShowSinglePrice", false);
    }

    public float getAutoClockOut() {
        // Float, 0 when unset; written by setAutoClockOut.
        return this.preferences.getFloat("prefAutoClockOut", 0.0f);
    }

    public boolean isTakeoutAfterCloseOrder() {
        return this.preferences.getBoolean("prefTakeoutAfterCloseOrder", true);
    }

    /**
     * The label of the bar-tab button and the table name its orders get; the default follows the
     * device language until a name is saved.
     */
    public String getTabName() {
        // The default is looked up in resources on every call, even when a saved value leaves it
        // unused.
        return this.preferences.getString("prefTabName", context2.getString(R.string.tabName));
    }

    public String getTakeoutName() {
        // Same pattern as getTabName: the resource text is used only when prefTakeoutName is
        // unset.
        return this.preferences.getString("prefTakeoutName", context2.getString(R.string.takeoutName));
    }

    public boolean isBarTab() {
        return this.preferences.getBoolean("prefBarTab", true);
    }

    public boolean isKooxlEnable() {
        // Boolean, false when unset; not among the exported keys.
        return this.preferences.getBoolean("prefKooxlEnable", false);
    }

    public boolean isChooseStaff() {
        return this.preferences.getBoolean("prefChooseStaff", false);
    }

    /**
     * 0 means no count was set, and the table map works the columns out from the screen width.
     */
    public int getDisplayTableColumns() {
        return this.preferences.getInt("prefDisplayTableColumns", 0);
    }

    public int getTableMaxPersonNumber() {
        // Int, 12 when unset; exported through settingKeys.
        return this.preferences.getInt("prefTableMaxPersonNumber", 12);
    }

    /**
     * How the end-of-day and shift reports count orders; passed to the report query as it is.
     */
    public int getReportOption() {
        // Text key parsed on each read; text that isn't a whole number makes Integer.parseInt
        // throw NumberFormatException.
        return Integer.parseInt(this.preferences.getString("prefReportOption", "0"));
    }

    /**
     * The Mint payments account linked on MintPaymentSettingActivity; empty while none is linked.
     */
    public String getMintPaymentsUserId() {
        return this.preferences.getString("mintPaymentsUserId", "");
    }

    public void saveMintPaymentsSettings(String userId, String authToken) {
        // Both keys go in one edit and one apply, so they are stored together.
        this.preferences.edit().putString("mintPaymentsUserId", userId)
                .putString("mintPaymentsAuthToken", authToken).apply();
    }

    public void clearMintPaymentsSettings() {
        // Removes both keys rather than blanking them, so the user id getter falls back to its
        // empty default.
        this.preferences.edit().remove("mintPaymentsUserId").remove("mintPaymentsAuthToken").apply();
    }
}
