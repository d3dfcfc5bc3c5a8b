package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.order.util.SettingsStore;

import app.ui.helpers.NumberFormatter;

/**
 * Base that keeps the host activity, a currency formatter built from company settings, and an
 * SettingsStore helper.
 */
public abstract class BaseActivityFragment extends BaseFragment {

    NumberFormatter currencyFormat;
    Activity activity;
    SettingsStore helper;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize currency format
        currencyFormat = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());

        helper = new SettingsStore(appContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
