/*
 * Preference page showing app and device information: app version, serial number, Android version,
 * IP address with server port, screen size and density, model, storage, RAM and Wi-Fi name.
 * onCreatePreferences loads the XML, creates the LicenseManager, binds the rows, fills their
 * summaries once and then hides the register row. Clicks first go through the base class logging,
 * and then the register, change log and about rows are handled. The Wi-Fi name is filled only when
 * fine location permission is granted; otherwise the host activity is asked to request it.
 */
package app.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import app.util.NetworkUtils;
import app.dialog2.LicenseDialog;
import app.res.ResourceIds;
import app.res.ids.StringResIds;
import app.res.license.SerialStrings;
import app.ui.helpers.PathUtils;
import app.util.NumberUtils;
import app.ui.helpers.LicenseManager;
import app.util2.DeviceInfo3;

import com.dormevo.ixvovex.AboutActivity;
import com.dormevo.ixvovex.ColorIds;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.ChangeLog;

public class SystemInfoFragment extends BaseSettingFragment {

    private Preference androidVersionPref;
    private Preference ipAddressPref;
    private Preference displayPref;
    private Preference registerPref;
    private Preference posPreference;
    private Preference posVersionPref;
    private Preference changeLogPref;
    private Preference wifiNamePref;
    private Preference aboutPref;
    private Preference storagePref;
    private Preference ramPref;
    private LicenseManager permissionHelper;

    private void disableRegisterPreference() {
        registerPref.setVisible(false);
    }

    private void bindPreferences() {
        posVersionPref = findPreference("prefPOSVersion");
        androidVersionPref = findPreference("prefAndroidVersion");
        ipAddressPref = findPreference("prefIPAddress");
        wifiNamePref = findPreference("prefWIFINetworkName");
        displayPref = findPreference("prefDisplay");
        posPreference = findPreference("prefDeviceModel");
        storagePref = findPreference("prefStorage");
        ramPref = findPreference("prefRam");
        registerPref = findPreference("prefRegister");
        registerPref.setOnPreferenceClickListener(this);
        Preference licenseExpiryPref = findPreference("prefLicenseExpiry");
        licenseExpiryPref.setOnPreferenceClickListener(this);
        changeLogPref = findPreference("prefChangeLog");
        changeLogPref.setOnPreferenceClickListener(this);
        Preference help = findPreference("prefHelp");
        help.setOnPreferenceClickListener(this);
        aboutPref = findPreference("prefAbout");
        aboutPref.setOnPreferenceClickListener(this);

        // These four rows are taken off the screen right after binding, while their fields stay
        // set.
        screen.removePreference(licenseExpiryPref);
        screen.removePreference(help);
        screen.removePreference(aboutPref);
        screen.removePreference(changeLogPref);
    }

    /**
     * Fill preference summary with data.
     */
    private void fillSystemInfo() {
        // POS Version
        posVersionPref.setSummary(AppUtils.formatVersion(settingActivity, permissionHelper.getPurchaseType()));
        // Change log
        String changeLogSummary = String.format(getString(StringResIds.versionFormat), "16.12.2");
        changeLogPref.setSummary(changeLogSummary);
        // Android version
        androidVersionPref.setSummary(getString(ResourceIds.androidVersionLabel) + " " + Build.VERSION.RELEASE);
        // Register
        String serialNumber = permissionHelper.loadLicense().getSerialNumber();
        // The serial number gets the serialTag suffix in parentheses only when a stored activation
        // key is non-empty.
        if (!TextUtils.isEmpty(permissionHelper.getStoredActivationKey())) {
            serialNumber = serialNumber + " (" + getString(SerialStrings.serialTag) + ")";
        }
        registerPref.setSummary(serialNumber);

        if (NetworkUtils.isNetworkConnected(settingActivity)) {
            String ip = PathUtils.getWifiIp(settingActivity);
            if (prefs.isEnableServer()) {
                // With the server on, an empty port shows the IP plus the default-port label built
                // from a fixed number. A port of 9000 shows the IP followed by :9000.
                if (TextUtils.isEmpty(prefs.getPort())) {
                    String value = String.format(getString(ResourceIds.defaultPortFormat), 8978);
                    ipAddressPref.setSummary(ip + " (" + value + ")");
                } else {
                    ipAddressPref.setSummary(ip + ":" + prefs.getPort());
                }
            } else {
                ipAddressPref.setSummary(ip);
            }
        } else {
            ipAddressPref.setSummary(StringResIds.notConnected);
        }

        // Screen
        WindowManager wm = (WindowManager) settingActivity.getSystemService(Context.WINDOW_SERVICE);
        // getSize reports the app's usable display area, which can be smaller than the physical
        // panel.
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        DisplayMetrics displaymetrics = settingActivity.getResources().getDisplayMetrics();
        // This is the density bucket times 160, not the panel's measured xdpi. Density 2.0 gives
        // 320, so a 1080x1920 area reads "1080x1920, 320dpi".
        float xdpi = displaymetrics.density * DisplayMetrics.DENSITY_DEFAULT;

        String screen = size.x + "x" + size.y + "," + " " + NumberUtils.formatNumber(xdpi, 0) + "dpi";
        displayPref.setSummary(screen);

        posPreference.setSummary(Build.MODEL);

        Double[] storage = DeviceInfo3.getStorageGb();
        // Each array's first and second values fill the two sizeFormat slots in order, rounded to
        // two decimals in the device locale, so 12.3456 shows as 12.35.
        String storageSize = String.format(getString(ResourceIds.sizeFormat),
                String.format("%.2f", storage[0]), String.format("%.2f", storage[1])
        );

        storagePref.setSummary(storageSize);

        Double[] ram = DeviceInfo3.getMemoryGb(settingActivity);
        String ramSize = String.format(getString(ResourceIds.sizeFormat),
                String.format("%.2f", ram[0]), String.format("%.2f", ram[1])
        );
        ramPref.setSummary(ramSize);
    }

    public void loadWifiName() {
        // Public, so the name can be filled later, after the permission request made in
        // onCreatePreferences.
        wifiNamePref.setSummary(PathUtils.getWifiName(settingActivity));
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The super call logs the click first; returning false leaves the click unconsumed.
        super.onPreferenceClick(preference);
        if (preference == registerPref) {
            new LicenseDialog(settingActivity, true).show();
        } else if (preference == changeLogPref) {
            new ChangeLog(settingActivity).createDialog().show();
        } else if (preference == aboutPref) {
            Intent intent = new Intent();
            intent.setClass(settingActivity, AboutActivity.class);
            startActivity(intent);
        }
        return false;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(ColorIds.prefSystemInfo);
        super.onCreatePreferences(savedInstanceState, rootKey);
        // Created before bindPreferences and fillSystemInfo, because fillSystemInfo reads the
        // version and license data through it.
        permissionHelper = new LicenseManager(context);
        // bind all preference
        bindPreferences();


        // fill preference summary with data
        fillSystemInfo();

        // The register row is hidden after its summary is filled, so the serial number is set but
        // not shown.
        disableRegisterPreference();

        // Until fine location permission is granted, the Wi-Fi name row keeps no summary from this
        // page.
        if (ContextCompat.checkSelfPermission(settingActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            settingActivity.requestLocationPermission();
        } else {
            loadWifiName();
        }
    }
}
