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
        companyPref.F0(company.getName());
    }

    @Override
    public void v(Bundle bundle, String s) {
        n(ThemeResourceIds.userSettings);
        super.v(bundle, s);
        companyPref = d("prefCompany");
        companyPref.C0(this);
        userPref = d("prefUser");
        userPref.C0(this);
        staffTypePref = d("prefStaffType");
        staffTypePref.C0(this);
        permissionPref = d("prefUserPermission");
        permissionPref.C0(this);

        // With function 10701, Y0 is applied to the staff type, permission and user entries.
        if (app.hasFunction(10701)) {
            preferenceScreen.Y0(staffTypePref);
            preferenceScreen.Y0(permissionPref);
            preferenceScreen.Y0(userPref);
        }

        // Any role other than 0 has Y0 applied to the company, staff type and permission entries.
        // Both branches can apply it to the same entry.
        if (app.getCurrentUser().getRole() != 0) {
            preferenceScreen.Y0(companyPref);
            preferenceScreen.Y0(staffTypePref);
            preferenceScreen.Y0(permissionPref);
        }
    }

    /**
     * event when click the item.
     */
    @Override
    public boolean h(Preference preference) {
        // Runs the base handler first, which logs the click.
        super.h(preference);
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
