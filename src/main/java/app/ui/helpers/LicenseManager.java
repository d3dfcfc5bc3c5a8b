/*
 * Keeps licence and device details in the inherited SharedPreferences. Purchase type and installed
 * date are stored encrypted by LicenseCipher, and the other fields are stored as plain strings.
 * saveLicense records the device and item, saveLicenseDetails stores the registration result, and
 * the load methods rebuild License objects from the stored keys. isInTrial and isLicenseValid read
 * the stored values back to decide access. Read failures are sent to CrashReporter and give 0 or
 * an empty string instead of throwing.
 */
package app.ui.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.util2.CrashReporter;
import com.dormevo.license.util.LicenseException;
import com.dormevo.pos.product.bean.License;

import device.DeviceIdentity;
import app.crypto.LicenseCipher;

import java.util.Locale;

public class LicenseManager extends SettingsPrefs {

    /**
     * Length of the trial that starts on the installed date.
     */
    public static final int TRIAL_DAYS = 15;

    private final Context context;
    /**
     * Stays null if LicenseCipher cannot be built; every method that uses this field calls it
     * inside a try, so the failure is caught and reported.
     */
    private LicenseCipher cipher;

    public LicenseManager(Context context) {
        super(context);
        this.context = context;

        // A cipher failure is only reported, so the manager can still read and write the
        // plain-text fields.
        try {
            cipher = new LicenseCipher();
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
    }

    public String getStoredActivationKey() {
        return preferences.getString("licenseActivationKey", "");
    }

    /**
     * Decrypts the stored text and parses it with ValueParser.parseIntOrZero; if decryption or
     * parsing throws, 0 is returned.
     */
    public int getPurchaseType() {
        int purchaseType = 0;

        String str = "";
        try {
            str = preferences.getString("licensePurchaseType", "");
            purchaseType = ValueParser.parseIntOrZero(cipher.decrypt(str));
        } catch (Exception e) {
            // The stored text is wrapped in >> and << so an empty or whitespace value shows
            // clearly in the report.
            CrashReporter.recordExceptionWithKeys(e, new String[][]{{"purchase type:", ">>" + str + "<<"}});
        }
        return purchaseType;
    }

    /**
     * Returns the decrypted installed date, or an empty string if decryption throws.
     */
    public String getInstalledDate() {
        try {
            return cipher.decrypt(preferences.getString("licenseInstalledDate", ""));
        } catch (Exception e) {
            // The report attaches loadRawLicense, which calls getPurchaseType, so one failure can
            // produce a second report.
            CrashReporter.recordExceptionWithKeys(e, new String[][]{{"raw license:", ">>" + loadRawLicense() + "<<"}, {"installed date:", ">><<"}});
        }
        return "";
    }

    /**
     * Builds the licence with decrypted values, the website and formatted app info; unlike
     * loadRawLicense it leaves out the database favor.
     */
    public License loadLicense() {
        License license = new License();

        license.setActivationKey(preferences.getString("licenseActivationKey", ""));
        license.setSerialNumber(preferences.getString("licenseSerialNumber", ""));

        license.setUserName(preferences.getString("licenseUserName", ""));
        license.setPhone(preferences.getString("licensePhone", ""));
        license.setEmail(preferences.getString("licenseEmail", ""));
        license.setWebsite(preferences.getString("licenseWebsite", ""));
        license.setItem(preferences.getString("licenseItemId", ""));

        license.setDeviceModel(preferences.getString("licenseDeviceModel", ""));
        license.setLocale(preferences.getString("licenseDeviceLocale", ""));
        license.setDeviceSerial(preferences.getString("licenseDeviceSerial", ""));
        license.setDeviceMacAddress(preferences.getString("licenseDeviceMacAddress", ""));
        license.setDeviceMacAddress6(preferences.getString("licenseDeviceMacAddress6", ""));
        license.setAndroidId(preferences.getString("licenseAndroidId", ""));

        license.setPurchaseType(getPurchaseType());
        license.setAppVersion(preferences.getString("licenseAppVersion", ""));

        String str = preferences.getString("licenseInstalledDate", "");

        if (!TextUtils.isEmpty(str)) {
            // Joins the decrypted date and its stored encrypted form with '|'; if nothing is
            // stored, the field stays unset.
            license.setInstalledDateDevice(getInstalledDate() + '|' + str);
        }

        license.setAppInfo(AppInfoFormatter.formatAddress(context).trim());

        return license;
    }

    /**
     * Keeps the installed date in its stored encrypted form and adds the database favor; this
     * snapshot is the one attached to crash reports.
     */
    public License loadRawLicense() {
        License license = new License();

        license.setActivationKey(preferences.getString("licenseActivationKey", ""));
        license.setSerialNumber(preferences.getString("licenseSerialNumber", ""));

        license.setUserName(preferences.getString("licenseUserName", ""));
        license.setPhone(preferences.getString("licensePhone", ""));
        license.setEmail(preferences.getString("licenseEmail", ""));
        license.setPurchaseType(getPurchaseType());
        license.setInstalledDate(preferences.getString("licenseInstalledDate", ""));
        license.setItem(preferences.getString("licenseItemId", ""));

        license.setDeviceModel(preferences.getString("licenseDeviceModel", ""));
        license.setLocale(preferences.getString("licenseDeviceLocale", ""));
        license.setDeviceSerial(preferences.getString("licenseDeviceSerial", ""));
        license.setDeviceMacAddress(preferences.getString("licenseDeviceMacAddress", ""));
        license.setDeviceMacAddress6(preferences.getString("licenseDeviceMacAddress6", ""));
        license.setAndroidId(preferences.getString("licenseAndroidId", ""));

        license.setAppVersion(preferences.getString("licenseAppVersion", ""));

        license.setFavor(preferences.getString("licenseDbFavor", ""));

        return license;
    }

    /**
     * Writes device identity, item, purchase type and favor. Activation key, user name, phone and
     * email are taken from a fresh License, so they replace anything stored under those keys. The
     * installed date and website are not touched.
     */
    public void saveLicense(String item, int purchaseType, String dbFavor) {
        SharedPreferences.Editor editor = preferences.edit();

        License license = new License();
        license.setItem(item);
        // Model and SDK level are joined by a space, e.g. the model name followed by 33.
        license.setDeviceModel(Build.MODEL + ' ' + Build.VERSION.SDK_INT);
        // Stores Locale.toString(), e.g. "en_US".
        license.setLocale("" + Locale.getDefault());
        license.setPurchaseType(purchaseType);
        license.setFavor(dbFavor);

        try {
            license.setDeviceSerial(Build.SERIAL);

            license.setDeviceMacAddress(DeviceIdentity.getMacAddress(context));
            license.setDeviceMacAddress6(DeviceIdentity.getMacAddress6(context));
            license.setAndroidId(DeviceIdentity.getAndroidId(context));
            // The serial number is generated from the device context and the item.
            license.setSerialNumber(DeviceIdentity.generateSerialNumber(context, item));

            // Reading versionName can throw NameNotFoundException, which is caught below.
            license.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

            editor.putString("licenseActivationKey", license.getActivationKey());
            editor.putString("licenseSerialNumber", license.getSerialNumber());

            editor.putString("licenseUserName", license.getUserName());
            editor.putString("licensePhone", license.getPhone());
            editor.putString("licenseEmail", license.getEmail());
            editor.putString("licenseItemId", license.getItem());

            editor.putString("licenseDeviceModel", license.getDeviceModel());
            editor.putString("licenseDeviceLocale", license.getLocale());
            editor.putString("licenseDeviceSerial", license.getDeviceSerial());
            editor.putString("licenseDeviceMacAddress", license.getDeviceMacAddress());
            editor.putString("licenseDeviceMacAddress6", license.getDeviceMacAddress6());
            editor.putString("licenseAndroidId", license.getAndroidId());

            // The purchase type is encrypted as its decimal text, e.g. 2 becomes "2" before
            // encryption.
            editor.putString("licensePurchaseType", cipher.encrypt("" + license.getPurchaseType()));

            editor.putString("licenseAppVersion", license.getAppVersion());

            editor.putString("licenseDbFavor", license.getFavor());

            // apply is the last step of the try, so any earlier exception leaves all these edits
            // uncommitted.
            editor.apply();
        } catch (LicenseException e) {
            CrashReporter.recordException2(e);
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.recordException2(e);
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
    }

    /**
     * True from the installed date through the 15th day after it. Without an installed date there
     * is no trial.
     */
    public boolean isInTrial() {
        String installedDate = getInstalledDate();
        if (TextUtils.isEmpty(installedDate)) {
            return false;
        }
        // If DeviceIdentity cannot parse the date, the trial is treated as over.
        try {
            // Days left to the installed date: 0 on that day, -15 on the last day of the trial.
            return DeviceIdentity.parseDaysLeft(installedDate, 0L) >= -TRIAL_DAYS;
        } catch (LicenseException e) {
            CrashReporter.recordException2(e);
            return false;
        }
    }

    /**
     * Only the item, serial number and activation key are used; an empty key fails before
     * DeviceIdentity.isKeyValid is called.
     */
    public boolean isLicenseValid() {
        License license = loadLicense();
        String activationKey = license.getActivationKey();

        if (TextUtils.isEmpty(activationKey)) {
            return false;
        }
        return DeviceIdentity.isKeyValid(license.getItem(), license.getSerialNumber(), activationKey);
    }

    /**
     * Function ids the licence leaves out, as the bitmap text that BitArrayUtil decodes. Empty
     * when the licence leaves out none.
     */
    public String getFunctionIds() {
        return preferences.getString("licenseFunctionIds", "");
    }

    /**
     * Removes only the key, so isLicenseValid then returns false while the other stored details
     * remain.
     */
    public void clearActivationKey() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("licenseActivationKey");
        editor.apply();
    }

    /**
     * Builds its own LicenseCipher, so it still works when the constructor's cipher failed. The
     * installed date is stored encrypted, and any exception drops the whole batch of edits.
     */
    public void saveLicenseDetails(License license) {
        try {
            LicenseCipher cipher = new LicenseCipher();
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("licenseSerialNumber", license.getSerialNumber());
            editor.putString("licenseActivationKey", license.getActivationKey());

            editor.putString("licenseUserName", license.getUserName());
            editor.putString("licenseEmail", license.getEmail());
            editor.putString("licensePhone", license.getPhone());
            editor.putString("licenseWebsite", license.getWebsite());
            editor.putString("licensePurchaseType", cipher.encrypt("" + license.getPurchaseType()));
            editor.putString("licenseItemId", license.getItem());

            editor.putString("licenseInstalledDate", cipher.encrypt(license.getInstalledDate()));

            editor.apply();
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
    }

    /**
     * Stored in plain text under the same key that saveLicense writes.
     */
    public void saveAppVersion(String appVersion) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("licenseAppVersion", appVersion);
        editor.apply();
    }

    /**
     * Uses a new cipher rather than the field, and stores the value in the same encrypted form
     * that getPurchaseType decrypts.
     */
    public void savePurchaseType(int type) {
        try {
            LicenseCipher cipher = new LicenseCipher();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("licensePurchaseType", cipher.encrypt(type + ""));
            editor.apply();
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
    }

    /**
     * Uses the field cipher; if it was never built, the exception is reported and nothing is
     * saved.
     */
    public void saveInstalledDate(String installedDate) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("licenseInstalledDate", cipher.encrypt(installedDate));
            editor.apply();
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
    }

}
