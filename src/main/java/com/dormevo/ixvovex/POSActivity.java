/*
 * Serves as the shared base for the app's point-of-sale screens. onCreate loads session and
 * company settings once into protected fields for subclasses to read. Subclasses must call
 * super.onCreate before using those fields, since they stay null or zero until then. Clicks on
 * views and menu items are logged by resource name. The home button closes the screen, and each
 * user interaction resets the application's idle timer.
 */
package com.dormevo.ixvovex;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.User;

import app.presenter.WeakReferenceHolder;

import g2.Helper;

import s1.ViewHelper;

import app.util2.AnalyticsHelper;

public abstract class POSActivity<V, T extends WeakReferenceHolder<V>> extends MVPBaseActivity<V, T>
        implements View.OnClickListener {
    protected Resources resources;
    protected Helper helper;
    protected User user;
    protected POSApp app;
    protected Company company;
    protected String currencySign;
    protected int currencyPosition;
    protected int decimalPlace;
    protected String locale;
    protected String zone;

    private String timeIn;
    private String timeOut;

    public Company getCompany() {
        return company;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public int getDecimalPlace() {
        return decimalPlace;
    }

    public String getTimeIn() {
        return timeIn;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public User getCurrentUser() {
        return user;
    }

    public void logMenuItemClick(MenuItem menuItem) {
        // The menu item's id must name a resource, since getResourceName throws
        // Resources.NotFoundException otherwise.
        AnalyticsHelper.logContentSelected("onClick", resources.getResourceName(menuItem.getItemId()));
    }

    @Override
    public void onClick(View view) {
        AnalyticsHelper.logContentSelected("onClick", resources.getResourceName(view.getId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = POSApp.getInstance();

        // The company must be non-null here, because the currency, decimal and time values below
        // are read from it without checks.
        company = app.getCompany();
        user = app.getCurrentUser();
        resources = getResources();
        helper = new Helper(this);
        new ViewHelper(this);
        currencySign = company.getCurrencySign();
        currencyPosition = company.getCurrencyPosition();
        decimalPlace = company.getDecimalPlace();
        locale = helper.getLocale();
        zone = helper.getZone();
        timeIn = company.getTimeIn();
        timeOut = company.getTimeOut();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After finish, the press still reaches the superclass handler.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on each touch, key or trackball event, and the cast requires the application class to
     * be POSApp.
     */
    @Override
    public void onUserInteraction() {
        ((POSApp) getApplicationContext()).resetIdleTimer();
    }
}
