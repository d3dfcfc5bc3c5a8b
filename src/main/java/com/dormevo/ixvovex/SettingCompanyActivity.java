/*
 * Shows the company settings by placing a CompanySettingFragment in the shared fragment container
 * under the company title. CompanyPresenter is made through createPresenter.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.presenter.CompanyPresenter;
import resources.ResourceIds;

import com.dormevo.ixvovex.fragment.CompanySettingFragment;

public class SettingCompanyActivity extends BaseMvpActivity<SettingCompanyActivity, CompanyPresenter> {

    @Override
    protected CompanyPresenter createPresenter() {
        // The base activity calls this to get the presenter that serves this screen.
        return new CompanyPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.companyTitle);
        setContentView(LayoutIds.activityFragmentContainer);
        // A new CompanySettingFragment is placed in the container only on first creation;
        // after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            CompanySettingFragment settingCompanyFragment = new CompanySettingFragment();
            ft.replace(ViewIds.fragmentContainer, settingCompanyFragment);
            ft.commit();
        }
    }
}
