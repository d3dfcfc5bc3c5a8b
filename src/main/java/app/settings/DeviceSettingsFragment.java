/*
 * Shows the device preference screen from an XML resource and lets the user edit the customer
 * display address through a dialog. The host activity is captured in onAttach and used to title
 * the screen, build the dialog and flag changes. onCreatePreferences inflates the preferences
 * before looking up the customer display entry, and onResume and the dialog callback keep its
 * summary showing the stored IP.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.SettingDeviceActivity;

import app.dialog2.SimpleDialog;
import app.dialog2.CustomerDisplayDialog;
import app.res.ResourceIds;

/**
 * Setting Preference Fragment.
 */
public class DeviceSettingsFragment extends BasePrefFragment implements Preference.OnPreferenceClickListener {

    private Preference customerDisplayPref;
    private SettingDeviceActivity deviceActivity;

    /**
     * Must run after the preference hierarchy is inflated, since findPreference finds nothing
     * before that and later setSummary calls rely on this field.
     */
    private void initCustomerDisplay() {
        customerDisplayPref = findPreference("prefCustomerDisplay");
        customerDisplayPref.setOnPreferenceClickListener(this);
    }

    private void showCustomerDisplayDialog() {
        CustomerDisplayDialog dialog = new CustomerDisplayDialog(deviceActivity, prefs);
        dialog.setTitle(getString(ResourceIds.customerDisplay));
        dialog.setListener(new SimpleDialog.SimpleResultListener<Void>() {
            @Override
            public void onResult(Void value) {
                // After the dialog reports a result, the summary is re-read from prefs and the
                // host is told a preference changed.
                customerDisplayPref.setSummary(prefs.getCustomerDisplayIp());
                deviceActivity.setUpdatePreference(true);
            }
        });
        dialog.show();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        deviceActivity = (SettingDeviceActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        customerDisplayPref.setSummary(prefs.getCustomerDisplayIp());
        customerDisplayPref.setTitle(ResourceIds.customerDisplay);
    }

    @Override
    public boolean onPreferenceClick(final Preference pref) {
        if (pref == customerDisplayPref) {
            showCustomerDisplayDialog();
        }
        // Returns true for every preference, so all clicks are reported as handled, not only the
        // customer display one.
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        deviceActivity.setTitle(ResourceIds.deviceSetting);
        // Inflation comes before super.onCreatePreferences and initCustomerDisplay so the keyed
        // entry exists when it is looked up.
        addPreferencesFromResource(R.xml.pref_device);
        super.onCreatePreferences(savedInstanceState, rootKey);
        initCustomerDisplay();
    }

}
