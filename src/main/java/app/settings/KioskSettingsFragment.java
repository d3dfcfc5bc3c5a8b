/*
 * Settings screen with one kiosk checkbox, titled from ResourceIds, whose checked state is written
 * to the inherited prefs store under the key "prefKiosk" when it is clicked.
 */
package app.settings;

import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import app.res.ResourceIds;
import com.dormevo.ixvovex.R;

public class KioskSettingsFragment extends BaseSettingFragment {

    private CheckBoxPreference kioskPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.perference_kiosk);
        super.onCreatePreferences(savedInstanceState, rootKey);

        settingActivity.setTitle(ResourceIds.kioskTitle);

        kioskPreference = (CheckBoxPreference) findPreference("prefKiosk");
        kioskPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // The base handling runs first for every click, kiosk or not.
        super.onPreferenceTreeClick(preference);

        if (preference == kioskPreference) {
            prefs.putBoolean("prefKiosk", kioskPreference.isChecked());
        }

        // Returning true reports every tree click as handled, including clicks on other
        // preferences.
        return true;
    }

}
