/*
 * Settings screen with a single kiosk-mode checkbox; each click writes the checkbox's state to the
 * "prefKiosk" preference.
 */
package app.ui;

import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.dormevo.ixvovex.R;

public class KioskSettingsFragment extends SettingPreferenceFragment {

    private CheckBoxPreference kioskPref;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Handling in the superclass runs first; returning true marks the click as consumed.
        super.onPreferenceClick(preference);
        if (preference == kioskPref) {
            // The checkbox has already toggled when the click listener runs, so isChecked gives
            // the new state.
            prefs.putBoolean("prefKiosk", kioskPref.isChecked());
        }
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // The XML must be loaded before findPreference, or the lookup returns null and the cast
        // below fails.
        addPreferencesFromResource(R.xml.pre_kiosk_setting);
        super.onCreatePreferences(bundle, s);
        activity.setTitle(app.common.R.string.sysKiosk);
        kioskPref = (CheckBoxPreference) findPreference("prefKiosk");
        kioskPref.setOnPreferenceClickListener(this);
    }

}
