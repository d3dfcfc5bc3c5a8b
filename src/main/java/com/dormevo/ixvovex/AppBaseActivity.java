/*
 * Base class for the app's MVP screens. onCreate copies the company and current user from the
 * POSApp singleton and builds the currency formatter, settings store, and date and time formats
 * that subclasses read. The click and menu handlers log the resource name of the clicked view or
 * item to analytics. The home button closes the screen, and any user interaction resets the
 * application's idle timer.
 */
package com.dormevo.ixvovex;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.util2.AnalyticsHelper;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.User;

import app.presenter.WeakReferenceHolder;

import app.order.util.SettingsStore;

import app.ui.helpers.NumberFormatter;
import helper.ClockSyncHelper;

public abstract class AppBaseActivity<V, T extends WeakReferenceHolder<V>>
        extends MVPBaseActivity<V, T> implements View.OnClickListener {
    protected POSApp app;
    protected User currentUser;
    protected Company company;
    protected String language;
    /**
     * Copied from the company in onCreate and exposed only through getters.
     */
    private String timeIn;
    private String timeOut;
    protected int currencyPosition;
    /**
     * Built once in onCreate from the company's currency sign, currency position and decimal
     * places.
     */
    protected NumberFormatter currencyFormatter;
    protected Resources resources;
    protected SettingsStore settings;
    protected String dateFormat;
    protected String timeFormat;

    public Company getCompany() {
        return company;
    }

    public String getLanguage() {
        return language;
    }

    public int getCurrencyPosition() {
        return currencyPosition;
    }

    public String getTimeIn() {
        return timeIn;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * getResourceName throws Resources.NotFoundException for an id with no resource, so each menu
     * item logged here needs a resource id.
     */
    public void logMenuClick(MenuItem menuItem) {
        AnalyticsHelper.logContentSelected("onClick",
                resources.getResourceName(menuItem.getItemId()));
    }

    @Override
    public void onClick(View v) {
        // Subclasses that override onClick keep this logging only if they call super, and the
        // clicked view must have a resource id for the name lookup.
        AnalyticsHelper.logContentSelected("onClick",
                resources.getResourceName(v.getId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = POSApp.getInstance();
        // The company must be set on POSApp before any subclass opens, because the formatter below
        // reads it directly.
        company = app.getCompany();
        currentUser = app.getCurrentUser();
        resources = getResources();
        settings = new SettingsStore(this);
        new ClockSyncHelper(this);
        currencyFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());

        dateFormat = settings.getDateFormat();
        timeFormat = settings.getTimeFormat();
        timeIn = company.getTimeIn();
        timeOut = company.getTimeOut();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home (up) button closes this screen instead of navigating to a parent.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every touch, key or trackball event. The application context must be a POSApp for
     * the cast to hold.
     */
    @Override
    public void onUserInteraction() {
        ((POSApp) getApplicationContext()).resetIdleTimer();
    }
}
