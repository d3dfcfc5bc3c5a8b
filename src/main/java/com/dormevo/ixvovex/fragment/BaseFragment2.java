/*
 * Base fragment that keeps the host context on attach, then in onCreate loads resources, the
 * shared app instance, its company and two preference strings for subclasses. Once the activity is
 * created, it reports itself to an optional attach listener.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.dormevo.ixvovex.fragment.BaseFragment;
import app.ui.FragmentAttachListener;
import app.util2.AnalyticsHelper;
import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.util.AppPreferences;

public abstract class BaseFragment2 extends BaseFragment {

    protected Resources resources;
    String currencySign;
    String dateFormat;
    protected Company company;
    protected POSApp app;
    private FragmentAttachListener fragmentListener;
    protected Context context;

    public void setFragmentListener(FragmentAttachListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener must be set before the activity is created, or no notification happens.
        if (fragmentListener != null){
            fragmentListener.onAttachFragment(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context= context;
    }

    public void onClick(View v) {
        // Only works once onCreate has set resources; a view without a resource id makes
        // getResourceEntryName throw.
        AnalyticsHelper.logContentSelected("onClick",resources.getResourceEntryName(v.getId()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on context from onAttach, which Android calls before onCreate.
        resources = context.getResources();
        app = POSApp.getInstance();
        company = app.getCompany();
        AppPreferences pref = new AppPreferences(context);
        currencySign = pref.getDateFormat();
        dateFormat = pref.getTimeFormat();
    }
}
