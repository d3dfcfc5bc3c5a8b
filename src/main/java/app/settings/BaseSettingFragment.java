/*
 * Shared base for settings preference pages. It keeps the host SettingActivity from onAttach and
 * takes its presenter in onActivityCreated. It logs each non-null preference click passed to
 * onPreferenceClick through AnalyticsHelper, and it can look up a service fee by id.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.Preference;

import app.presenter.SettingPresenter;
import app.util2.AnalyticsHelper;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.ixvovex.SettingActivity;

import java.util.List;

/**
 * Common base fragment for Setting fragments.
 */
public abstract class BaseSettingFragment extends BasePrefFragment implements Preference.OnPreferenceClickListener {

    List<ServiceFee> serviceFees;
    protected SettingPresenter settingPresenter;
    protected SettingActivity settingActivity;

    /**
     * Find service fee by id.
     *
     * @param id the id
     * @return ServiceFee
     */
    ServiceFee findServiceFee(int id) {
        // Linear search that returns the first fee whose id matches, or null when none does.
        // Nothing in this class assigns serviceFees, so it must be set before this loop runs.
        for (ServiceFee serviceFee : this.serviceFees) {
            if (id == serviceFee.getId()) {
                return serviceFee;
            }
        }
        return null;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference != null) {
            AnalyticsHelper.logContentSelected("onClick", preference.getKey());
        }
        // Not consumed: a page that handles its clicks in onPreferenceTreeClick gets them next.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onAttach has already stored settingActivity at this point in the lifecycle, so its
        // presenter can be read here.
        this.settingPresenter = settingActivity.getPresenter();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SettingActivity; any other host throws ClassCastException here.
        settingActivity = (SettingActivity) activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
