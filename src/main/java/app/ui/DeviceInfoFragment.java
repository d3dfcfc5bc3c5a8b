/*
 * Fills a read-only device information screen: it inflates prefDeviceInfo, looks up each
 * preference by key and sets each summary from the license manager, network and server-port
 * settings, display metrics, build properties and storage and memory figures. onCreatePreferences
 * fixes the order. The LicenseManager must exist before populateSummaries reads it, and
 * initPreferences must assign the fields before populateSummaries or disableRegisterPref uses
 * them. The Wi-Fi name is filled only when fine location permission is already granted; otherwise
 * the host activity is asked to request it. Clicks are matched by preference identity and open a
 * license dialog, a change log dialog or the about screen.
 */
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
import androidx.core.content.ContextCompat;
import app.dialog2.LicenseDialog;
import app.messages.MessageIds;
import app.register.RegisterStrings;
import resources.ResourceIds;
import app.ui.helpers.PathUtils;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.LicenseManager;
import app.util.NetworkUtils;
import app.util2.DeviceInfo3;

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

    /**
     * Created in onCreatePreferences from the inherited context; supplies the purchase type,
     * serial number and stored activation key used for the summaries.
     */
    private LicenseManager deviceHelper;

    private void initPreferences() {
        // Keys must match the preference XML; findPreference returns null for an unknown key, and
        // the later setSummary or listener calls would then throw.
        posVersionPref = findPreference("prefPOSVersion");
        androidVersionPref = findPreference("prefAndroidVersion");
        ipAddressPref = findPreference("prefIPAddress");
        wifiNetworkPref = findPreference("prefWIFINetworkName");
        displayPref = findPreference("prefDisplay");
        deviceModelPref = findPreference("prefDeviceModel");
        storagePref = findPreference("prefStorage");
        ramPref = findPreference("prefRam");
        registerPref = findPreference("prefRegister");
        registerPref.setOnPreferenceClickListener(this);

        Preference expiryPref = findPreference("prefLicenseExpiry");
        expiryPref.setOnPreferenceClickListener(this);
        changeLogPref = findPreference("prefChangeLog");
        changeLogPref.setOnPreferenceClickListener(this);
        Preference helpPref = findPreference("prefHelp");
        helpPref.setOnPreferenceClickListener(this);
        aboutPref = findPreference("prefAbout");
        aboutPref.setOnPreferenceClickListener(this);

        // These four are set up with setOnPreferenceClickListener above and then passed to removePreference.
        preferenceScreen.removePreference(expiryPref);
        preferenceScreen.removePreference(helpPref);
        preferenceScreen.removePreference(aboutPref);
        preferenceScreen.removePreference(changeLogPref);
    }

    private void populateSummaries() {
        // The purchase type selects which version title PosUtils builds for the POS version
        // summary.
        int type = deviceHelper.getPurchaseType();
        posVersionPref.setSummary(PosUtils.getVersionTitle(settingActivity, type));
        changeLogPref.setSummary(String.format(getString(MessageIds.versionFormat), "16.9.2"));
        androidVersionPref.setSummary(getString(ResourceIds.androidLabel) + " " + Build.VERSION.RELEASE);
        String message;
        message = deviceHelper.loadLicense().getSerialNumber();
        String activation = deviceHelper.getStoredActivationKey();

        // A null or empty activation key leaves just the serial number; otherwise the activated
        // label is appended in parentheses after it.
        if (!TextUtils.isEmpty(activation)) {
            message += " (" + getString(RegisterStrings.activated) + ")";
        }
        registerPref.setSummary(message);

        // With no network the summary falls back to the noNetwork resource; otherwise it starts
        // from the Wi-Fi IP, and a port is added only when the server is enabled.
        if (NetworkUtils.isNetworkConnected(settingActivity)) {
            String stringId = PathUtils.getWifiIp(settingActivity);
            if (prefs.isEnableServer()) {
                // An empty stored port shows the IP followed by 8978 run through portFormat in
                // parentheses; a stored port such as 9000 gives the IP, a colon and 9000.
                if (TextUtils.isEmpty(prefs.getPort())) {
                    String openPort = String.format(getString(ResourceIds.portFormat),
                            8978);
                    ipAddressPref.setSummary(stringId + " (" + openPort + ")");
                } else {
                    ipAddressPref.setSummary(stringId + ":" + prefs.getPort());
                }
            } else {
                ipAddressPref.setSummary(stringId);
            }
        } else {
            ipAddressPref.setSummary(MessageIds.noNetwork);
        }



        WindowManager wm = (WindowManager) settingActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        DisplayMetrics metrics = settingActivity.getResources().getDisplayMetrics();
        // Density times DENSITY_DEFAULT (160) gives the dpi, so density 2.0 on a 1920x1080 display
        // yields 1920x1080 and 320dpi, formatted with 0 fraction digits.
        displayPref.setSummary(size.x + "x" + size.y + ", " + FormatUtils.formatNumberDigits(metrics.density * DisplayMetrics.DENSITY_DEFAULT, 0) + "dpi");
        deviceModelPref.setSummary(Build.MODEL);
        // Elements 0 and 1 of each returned array fill the two slots of usageFormat, each rounded
        // to two decimals by %.2f, so 12.3456 becomes 12.35 in the default locale.
        Double[] storageDataSpace = DeviceInfo3.getStorageGb();
        storagePref.setSummary(String.format(getString(ResourceIds.usageFormat), String.format("%.2f", storageDataSpace[0]),
                String.format("%.2f", storageDataSpace[1])));
        Double[] memoryDataSpace = DeviceInfo3.getMemoryGb(settingActivity);
        ramPref.setSummary(String.format(getString(ResourceIds.usageFormat), String.format("%.2f", memoryDataSpace[0]),
                String.format("%.2f", memoryDataSpace[1])));


    }

    private void disableRegisterPref() {
        // setVisible(false) hides the register entry but keeps it on the screen, unlike the
        // removePreference calls in initPreferences; its summary and listener are already set when
        // this runs.
        registerPref.setVisible(false);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The base class handles every click first, then this method routes by reference equality
        // against the stored fields.
        super.onPreferenceClick(preference);

        if (preference == registerPref) {
            LicenseDialog licenseDialog = new LicenseDialog(settingActivity, true);
            licenseDialog.show();
        } else if (preference == changeLogPref) {
            new ChangeLog(settingActivity).createDialog().show();
        } else if (preference == aboutPref) {
            Intent setIntent = new Intent();
            setIntent.setClass(settingActivity, AboutActivity.class);
            startActivity(setIntent);
        }
        // Returns false for every preference, including the ones handled above.
        return false;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String key) {
        // The XML is inflated before super.onCreatePreferences and before any findPreference
        // lookup, which needs the inflated hierarchy.
        addPreferencesFromResource(ThemeResourceIds.prefDeviceInfo);
        super.onCreatePreferences(bundle, key);

        deviceHelper = new LicenseManager(context);

        initPreferences();
        populateSummaries();
        disableRegisterPref();

        // A result of 0 is PackageManager.PERMISSION_GRANTED; any other value means the Wi-Fi name
        // is not read here.
        if (ContextCompat.checkSelfPermission(settingActivity, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            //ask for permission to get wifi network name
            settingActivity.requestLocationPermission();
        } else {
            updateWifiNetworkName();
        }
    }

    public void updateWifiNetworkName() {
        // Reads the current Wi-Fi network name through PathUtils and shows it as the summary;
        // wifiNetworkPref must already be assigned by initPreferences.
        String name = PathUtils.getWifiName(settingActivity);
        wifiNetworkPref.setSummary(name);
    }
}
