package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.preference.Preference;

import com.dormevo.ixvovex.AboutActivity;
import com.dormevo.ixvovex.ThemeResourceIds;
import com.dormevo.ixvovex.util.ChangeLog;
import com.dormevo.ixvovex.util.PosUtils;
import app.compat.PermissionCompat;
import app.dialog2.LicenseDialog;
import app.messages.MessageIds;
import app.register.RegisterStrings;
import app.resources.ResourceIds;
import app.ui.helpers.DeviceIdHelper;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.LicenseManager;
import app.util.NetworkUtils;
import app.util2.DeviceInfo3;

/**
 * Read-only device and license summary. Only the register, change-log and about entries have click
 * branches in h.
 */
public class DeviceInfoFragment extends SettingPreferenceFragment {


    private Preference registerPref;
    private Preference posVersionPref;
    private Preference androidVersionPref;
    private Preference ipAddressPref;
    private Preference wifiNetworkPref;
    private Preference storagePref;
    private Preference ramPref;
    private Preference displayPref;
    private Preference deviceModelPref;
    private Preference changeLogPref;
    private Preference aboutPref;

    private LicenseManager deviceHelper;

    private void initPreferences() {
        posVersionPref = d("prefPOSVersion");
        androidVersionPref = d("prefAndroidVersion");
        ipAddressPref = d("prefIPAddress");
        wifiNetworkPref = d("prefWIFINetworkName");
        displayPref = d("prefDisplay");
        deviceModelPref = d("prefDeviceModel");
        storagePref = d("prefStorage");
        ramPref = d("prefRam");
        registerPref = d("prefRegister");
        registerPref.C0(this);

        Preference expiryPref = d("prefLicenseExpiry");
        expiryPref.C0(this);
        changeLogPref = d("prefChangeLog");
        changeLogPref.C0(this);
        Preference helpPref = d("prefHelp");
        helpPref.C0(this);
        aboutPref = d("prefAbout");
        aboutPref.C0(this);

        // These four are set up with C0 above and then passed to Y0.
        preferenceScreen.Y0(expiryPref);
        preferenceScreen.Y0(helpPref);
        preferenceScreen.Y0(aboutPref);
        preferenceScreen.Y0(changeLogPref);
    }

    private void populateSummaries() {
        String type = deviceHelper.getPurchaseType();
        posVersionPref.F0(PosUtils.getVersionTitle(activity, type));
        changeLogPref.F0(String.format(getString(MessageIds.versionFormat), "16.9.2"));
        androidVersionPref.F0(getString(ResourceIds.androidLabel) + " " + Build.VERSION.RELEASE);
        String message;
        message = deviceHelper.loadLicense().getSerialNumber();
        String activation = deviceHelper.getStoredActivationKey();

        // TextUtils.isEmpty treats null as empty, so the activated suffix appears only for a
        // stored non-empty key, e.g. "SN (Activated)".
        if (!TextUtils.isEmpty(activation)) {
            message += " (" + getString(RegisterStrings.activated) + ")";
        }
        registerPref.F0(message);

        if (NetworkUtils.isNetworkConnected(activity)) {
            String stringId = DeviceIdHelper.getOrCreateDeviceId(activity);
            // With the server on and no stored port, the summary shows portFormat filled with
            // 8978. With a stored port such as "9000", it reads "<id>:9000".
            if (prefs.isServerEnabled()) {
                if (TextUtils.isEmpty(prefs.getServerPort())) {
                    String openPort = String.format(getString(ResourceIds.portFormat),
                            8978);
                    ipAddressPref.F0(stringId + " (" + openPort + ")");
                } else {
                    ipAddressPref.F0(stringId + ":" + prefs.getServerPort());
                }
            } else {
                ipAddressPref.F0(stringId);
            }
        } else {
            // Without a network the id is never computed, and a string resource becomes the
            // summary instead.
            ipAddressPref.E0(MessageIds.noNetwork);
        }



        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // density is a scale over 160 dpi, so density 2.0 shows as "320dpi". formatNumberDigits
        // gets 0 digits.
        displayPref.F0(size.x + "x" + size.y + ", " + FormatUtils.formatNumberDigits(metrics.density * 160, 0) + "dpi");
        deviceModelPref.F0(Build.MODEL);
        // Index 0 and 1 of each array fill usageFormat's two slots, so both must be present.
        // "%.2f" follows the default locale, so the decimal mark may be a comma.
        Double[] storageDataSpace = DeviceInfo3.getStorageGb();
        storagePref.F0(String.format(getString(ResourceIds.usageFormat), String.format("%.2f", storageDataSpace[0]),
                String.format("%.2f", storageDataSpace[1])));
        Double[] memoryDataSpace = DeviceInfo3.getMemoryGb(activity);
        ramPref.F0(String.format(getString(ResourceIds.usageFormat), String.format("%.2f", memoryDataSpace[0]),
                String.format("%.2f", memoryDataSpace[1])));


    }

    private void disableRegisterPref() {
        registerPref.J0(false);
    }

    @Override
    public boolean h(Preference preference) {
        // super.h runs for every click, and false is returned whatever matched.
        super.h(preference);

        if (preference == registerPref) {
            LicenseDialog licenseDialog = new LicenseDialog(activity, true);
            licenseDialog.show();
        } else if (preference == changeLogPref) {
            new ChangeLog(activity).createDialog().show();
        } else if (preference == aboutPref) {
            Intent setIntent = new Intent();
            setIntent.setClass(activity, AboutActivity.class);
            startActivity(setIntent);
        }
        return false;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String key) {
        n(ThemeResourceIds.prefDeviceInfo);
        super.onCreatePreferences(bundle, key);

        // Created before populateSummaries, which reads the license and purchase type through it.
        deviceHelper = new LicenseManager(context);

        initPreferences();
        populateSummaries();
        // Runs after initPreferences, which assigns registerPref.
        disableRegisterPref();

        // Any result other than 0 counts as not granted. In that case permission is requested, and
        // the wifi summary is left unset here.
        if (PermissionCompat.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            //ask for permission to get wifi network name
            activity.requestLocationPermission();
        } else {
            updateWifiNetworkName();
        }
    }

    /**
     * Public. Here it is called only when ACCESS_FINE_LOCATION is already granted.
     */
    public void updateWifiNetworkName() {
        String name = DeviceIdHelper.getDisplayId(activity);
        wifiNetworkPref.F0(name);
    }
}
