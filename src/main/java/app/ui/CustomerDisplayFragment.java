/*
 * Shows one customer display preference on a SettingDeviceActivity screen and edits it through a
 * CustomerDisplayDialog. The preference summary mirrors the IP stored in the shared
 * AppPreferences; it is set on resume and again after the dialog reports a result. Clicking that
 * preference opens the dialog.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.Preference;

import app.dialog2.CustomerDisplayDialog;
import app.dialog2.SimpleDialog;
import com.dormevo.ixvovex.StringIds;

import com.dormevo.ixvovex.SettingDeviceActivity;
import com.dormevo.ixvovex.ThemeResourceIds;

public class CustomerDisplayFragment extends PreferenceBaseFragment implements Preference.OnPreferenceClickListener {

    private Preference customerDisplayPref;

    private SettingDeviceActivity activity;

    private void initPreferences() {
        // The key must exist in the resource loaded in onCreatePreferences, or the listener call
        // on the next line fails on null.
        this.customerDisplayPref = findPreference("prefCustomerDisplay");
        this.customerDisplayPref.setOnPreferenceClickListener(this);
    }

    private void showCustomerDisplayDialog() {
        CustomerDisplayDialog dialog = new CustomerDisplayDialog(this.activity, this.prefs);
        dialog.setTitle(getString(StringIds.T7));
        dialog.setListener(new SimpleDialog.SimpleResultListener<Void>() {
            @Override
            public void onResult(Void result) {
                // Re-reads the IP from prefs so the summary shows what the dialog saved, then
                // flags the host activity that a setting changed.
                CustomerDisplayFragment.this.customerDisplayPref.setSummary(CustomerDisplayFragment.this.prefs.getCustomerDisplayIp());
                CustomerDisplayFragment.this.activity.setUpdatePreference(true);
            }
        });
        dialog.show();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == this.customerDisplayPref) {
            showCustomerDisplayDialog();
            return true;
        }
        // Clicks on any preference are reported as handled, not only clicks on the customer
        // display entry.
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SettingDeviceActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreatePreferences runs before onResume, so customerDisplayPref is already set here.
        this.customerDisplayPref.setSummary(this.prefs.getCustomerDisplayIp());
        this.customerDisplayPref.setTitle(StringIds.F4);
    }

    @Override
    public void onCreatePreferences(Bundle paramBundle, String paramString) {
        this.activity.setTitle(StringIds.F4);
        // Resources are added before super.onCreatePreferences so the base class stores the
        // populated screen; initPreferences needs them in place too.
        addPreferencesFromResource(ThemeResourceIds.a);
        super.onCreatePreferences(paramBundle, paramString);
        initPreferences();
    }
}
