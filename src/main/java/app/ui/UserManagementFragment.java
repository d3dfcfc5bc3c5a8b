package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.ixvovex.MgrRolePermissionActivity;
import com.dormevo.ixvovex.MgrUserActivity;
import com.dormevo.ixvovex.MgrUserTypeActivity;
import com.dormevo.ixvovex.SettingCompanyActivity;
import com.dormevo.ixvovex.ThemeResourceIds;

public class UserManagementFragment extends SettingPreferenceFragment  {

    private Preference companyPref;
    private Preference userPref;
    private Preference staffTypePref;
    private Preference permissionPref;

    @Override
    public void onResume() {
        super.onResume();
        // The company name is read again on every resume, so a change made in the company screen
        // shows on return.
        companyPref.setSummary(company.getName());
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(ThemeResourceIds.userSettings);
        super.onCreatePreferences(bundle, s);
        companyPref = findPreference("prefCompany");
        companyPref.setOnPreferenceClickListener(this);
        userPref = findPreference("prefUser");
        userPref.setOnPreferenceClickListener(this);
        staffTypePref = findPreference("prefStaffType");
        staffTypePref.setOnPreferenceClickListener(this);
        permissionPref = findPreference("prefUserPermission");
        permissionPref.setOnPreferenceClickListener(this);

        // With function 10701, removePreference is applied to the staff type, permission and user entries.
        if (app.hasFunctionId(10701)) {
            preferenceScreen.removePreference(staffTypePref);
            preferenceScreen.removePreference(permissionPref);
            preferenceScreen.removePreference(userPref);
        }

        // Any role other than 0 has removePreference applied to the company, staff type and permission entries.
        // Both branches can apply it to the same entry.
        if (app.getCurrentUser().getRole() != 0) {
            preferenceScreen.removePreference(companyPref);
            preferenceScreen.removePreference(staffTypePref);
            preferenceScreen.removePreference(permissionPref);
        }
    }

    /**
     * event when click the item.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Runs the base handler first, which logs the click.
        super.onPreferenceClick(preference);
        if (preference == companyPref) {
            //to setting company activity
            Intent intent = new Intent();
            intent.setClass(settingActivity, SettingCompanyActivity.class);
            startActivity(intent);
        } else if (preference == userPref) {
            //to mgr user activity
            Intent intent = new Intent();
            intent.setClass(settingActivity, MgrUserActivity.class);
            startActivity(intent);
        } else if (preference == staffTypePref) {
            //to mgr user type activity
            Intent intent = new Intent();
            intent.setClass(settingActivity, MgrUserTypeActivity.class);
            startActivity(intent);
        } else if (preference == permissionPref) {
            //to mgr role activity
            Intent intent = new Intent();
            intent.setClass(settingActivity, MgrRolePermissionActivity.class);
            startActivity(intent);
        }

        // Always returns true, whatever was clicked.
        return true;
    }

}
