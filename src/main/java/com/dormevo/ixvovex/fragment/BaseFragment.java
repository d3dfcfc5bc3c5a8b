/*
 * Shared setup for the app's fragments. onAttach keeps the attaching Context, and onCreate then
 * uses it to load resources, the application singleton, its company record and the language, date
 * and time patterns from AppSettings. Because onCreate reads the context field, it depends on
 * onAttach having run before it, which the fragment lifecycle provides. An optional attach
 * listener is told once the host activity is created, and onClick logs the tapped view's resource
 * entry name as a selected-content analytics event.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.util.AppSettings;

import m2.AppFragment;

import app.util2.AnalyticsHelper;

import app.settings.FragmentAttachListener;

/**
 * Base fragment.
 */
public abstract class BaseFragment extends AppFragment {

    /**
     * Android resources.
     */
    protected Resources resources;
    /**
     * Application.
     */
    protected POSApp app;
    /**
     * Context the fragment is attached to.
     */
    protected Context context;
    /**
     * Company information.
     */
    protected Company company;
    /**
     * Current language from settings.
     */
    String language;
    /**
     * Default date format from settings.
     */
    String dateFormatPattern;
    /**
     * Default time format from settings.
     */
    String timeFormatPattern;


    /**
     * Set through setAttachListener. It stays null when no listener is set, and onActivityCreated
     * then skips the notification.
     */
    private FragmentAttachListener attachListener;

    /**
     * Set a listener.
     *
     * @param listener fragment listener
     */
    public void setAttachListener(FragmentAttachListener listener) {
        this.attachListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (attachListener != null) {
            attachListener.onAttachFragment(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void onClick(View view) {
        // Uses the resources loaded in onCreate. getResourceEntryName throws
        // Resources.NotFoundException for an id that has no matching resource.
        AnalyticsHelper.logContentSelected("onClick", resources.getResourceEntryName(view.getId()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context field was set in onAttach, which runs before onCreate, so it is non-null
        // here.
        resources = context.getResources();
        app = POSApp.getInstance();
        company = app.getCompany();
        AppSettings appSettings = new AppSettings(context);
        language = appSettings.getLanguage();
        dateFormatPattern = appSettings.getDateFormat();
        timeFormatPattern = appSettings.getTimeFormat();
    }

}
