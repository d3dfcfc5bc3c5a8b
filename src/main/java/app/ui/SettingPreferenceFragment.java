/*
 * Base for setting preference fragments. onAttach keeps the host as a SettingActivity,
 * onActivityCreated takes its presenter into settingsStore, and each click reaching this class is
 * logged by key. Subclasses can use settingsStore only after onActivityCreated.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.ixvovex.SettingActivity;

import app.presenter.SettingPresenter;
import app.util2.AnalyticsHelper;

import java.util.List;

public abstract class SettingPreferenceFragment extends PreferenceBaseFragment implements Preference.OnPreferenceClickListener {

    protected SettingActivity settingActivity;
    protected SettingPresenter settingsStore;
    List<ServiceFee> serviceFees;

    /**
     * Linear search returning the first fee whose id matches, or null. serviceFees must be set
     * first, or the loop throws NullPointerException.
     */
    ServiceFee findServiceFee(int id) {
        for (ServiceFee serviceFee : serviceFees) {
            if (id == serviceFee.getId()) {
                return serviceFee;
            }
        }
        return null;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A null preference is not logged, and true is returned either way.
        if (preference != null) {
            AnalyticsHelper.logContentSelected("onClick", preference.getKey());
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settingsStore = settingActivity.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settingActivity = (SettingActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
